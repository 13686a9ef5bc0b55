/*
 * Stand-in for the android-rss library (not served by any registry here): reads RSS 2.0 feeds over
 * HTTP, with only the members the app calls.
 */
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {
	private final List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
