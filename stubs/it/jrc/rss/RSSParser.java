// Stand-in for the unavailable library class it.jrc.rss.RSSParser, written from the project's
// callers: RSS 2.0 read with the JDK's namespace-aware DOM parser. Item fields are taken by the
// element's local name; the text is an element named "text" in any namespace, else the
// description; an item without a language takes the channel's.
package it.jrc.rss;

import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RSSParser {

	public RSS parse(Reader reader) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new InputSource(reader));
		RSS rss = new RSS();
		NodeList channels = doc.getElementsByTagNameNS("*", "channel");
		String channelLanguage = channels.getLength() > 0 ? child((Element) channels.item(0), "language") : "";
		NodeList items = doc.getElementsByTagNameNS("*", "item");
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			RSSItem item = new RSSItem();
			item.title = child(e, "title");
			item.link = child(e, "link");
			item.guid = child(e, "guid");
			item.pubDate = child(e, "pubDate");
			item.language = child(e, "language");
			if (item.language.isEmpty())
				item.language = channelLanguage;
			item.text = child(e, "text");
			if (item.text.isEmpty())
				item.text = child(e, "description");
			rss.items.add(item);
		}
		return rss;
	}

	/** The text of the first direct child element with this local name, "" when there is none. */
	private static String child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName()))
				return n.getTextContent().trim();
		return "";
	}
}
