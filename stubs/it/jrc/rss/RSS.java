// Stand-in for the unavailable library class it.jrc.rss.RSS, written from the project's callers.
package it.jrc.rss;

import java.util.ArrayList;
import java.util.List;

public class RSS {
	final List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
