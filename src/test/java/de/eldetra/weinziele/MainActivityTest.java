/*
 * Checks that each launcher button starts its own screen, and that the home menu item finishes
 * each of the four screens. Screens that load over the network show a progress dialog, so the
 * button test waits for each load before the next click.
 */
package de.eldetra.weinziele;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import de.eldetra.weinziele.events.EventsSearchActivity;
import de.eldetra.weinziele.info.InfoActivity;
import de.eldetra.weinziele.news.NewsActivity;
import de.eldetra.weinziele.search.SearchActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MainActivityTest extends AppHost {

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		MainActivity main = start(MainActivity.class);

		main.findViewById(R.id.main_button_search).performClick();
		assertNotNull(next(main, SearchActivity.class));
		// Lets the opened screen's load finish before the next button starts another screen.
		awaitWorker();
		main.findViewById(R.id.main_button_events).performClick();
		assertNotNull(next(main, EventsSearchActivity.class));
		awaitWorker();
		main.findViewById(R.id.main_button_news).performClick();
		assertNotNull(next(main, NewsActivity.class));
		awaitWorker();
		main.findViewById(R.id.main_button_info).performClick();
		assertNotNull(next(main, InfoActivity.class));
	}

	@Test
	public void homeClosesEachScreen() {
		// Turns the network off before any screen starts; none of the screens in this loop is
		// waited for.
		network(false);
		for (Class<? extends Activity> screen : Arrays.asList(SearchActivity.class,
				EventsSearchActivity.class, NewsActivity.class, InfoActivity.class)) {
			Activity activity = start(screen);
			// Home is delivered straight to onOptionsItemSelected with android.R.id.home, the id
			// the action bar gives its up button.
			activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
			assertTrue(screen.getSimpleName(), activity.isFinishing());
		}
	}
}
