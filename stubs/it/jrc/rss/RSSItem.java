// Stand-in for the unavailable library class it.jrc.rss.RSSItem, written from the project's
// callers: the fields of one <item>, "" for a field the item does not have.
package it.jrc.rss;

public class RSSItem {
	String title = "", link = "", guid = "", pubDate = "", language = "", text = "";

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getGuid() {
		return guid;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getLanguage() {
		return language;
	}

	public String getText() {
		return text;
	}
}
