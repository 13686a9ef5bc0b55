/*
 * Launches the main screen and prints its title, then each visible text in brackets, one per line,
 * so an empty text still shows as a pair of brackets.
 */
package de.eldetra.weinziele;

import org.junit.Test;

/**
 * Starts the app as its launcher does, under Robolectric with the stand-in server running, and
 * prints what the screen shows. Run by the README's start command, not by the test suite.
 */
public class Start extends AppHost {

	@Test
	public void launch() {
		MainActivity main = start(MainActivity.class);
		System.out.println("== " + main.getTitle());
		for (String text : texts(main)) {
			System.out.println("[" + text + "]");
		}
	}
}
