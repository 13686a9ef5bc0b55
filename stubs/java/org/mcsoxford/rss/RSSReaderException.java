/*
 * Stand-in for the android-rss library (not served by any registry here): reads RSS 2.0 feeds over
 * HTTP, with only the members the app calls.
 */
package org.mcsoxford.rss;

/**
 * The feed's server answered with an HTTP status other than 200.
 */
public class RSSReaderException extends Exception {
	public RSSReaderException(int status, String message) {
		super("HTTP " + status + ": " + message);
	}
}
