/*
 * Stand-in for the android-rss library (not served by any registry here): reads RSS 2.0 feeds over
 * HTTP, with only the members the app calls.
 */
package org.mcsoxford.rss;

/**
 * A feed that could not be fetched or read.
 */
public class RSSFault extends RuntimeException {

	public RSSFault(Throwable cause) {
		super(cause);
	}
}
