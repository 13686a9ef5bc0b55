/*
 * Stand-in for the android-rss library (not served by any registry here): reads RSS 2.0 feeds over
 * HTTP, with only the members the app calls.
 */
package org.mcsoxford.rss;

import android.net.Uri;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public class RSSReader {

	/**
	 * Fetches and parses the feed at the given URL.
	 *
	 * @throws RSSReaderException when the server answers with another status than 200
	 * @throws RSSFault when the feed cannot be fetched or parsed
	 */
	public RSSFeed load(String uri) throws RSSReaderException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new RSSReaderException(connection.getResponseCode(),
							connection.getResponseMessage());
				}
				try (InputStream in = connection.getInputStream()) {
					return parse(in);
				}
			} finally {
				connection.disconnect();
			}
		} catch (RSSReaderException e) {
			throw e;
		} catch (Exception e) {
			throw new RSSFault(e);
		}
	}

	private static RSSFeed parse(InputStream in) throws Exception {
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		RSSFeed feed = new RSSFeed();
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
				.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String link = text(item, "link");
			String pubDate = text(item, "pubDate");
			feed.getItems().add(new RSSItem(text(item, "title"), text(item, "description"),
					link == null ? null : Uri.parse(link),
					pubDate == null ? null : rfc822.parse(pubDate)));
		}
		return feed;
	}

	private static String text(Element item, String name) {
		NodeList nodes = item.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/**
	 * Each load opens and closes its own connection, so nothing is left to release.
	 */
	public void close() {
	}
}
