package de.eldetra.weinziele;

import static org.junit.Assert.assertNotNull;

import de.eldetra.weinziele.events.EventsSearchActivity;
import de.eldetra.weinziele.info.InfoActivity;
import de.eldetra.weinziele.news.NewsActivity;
import de.eldetra.weinziele.search.SearchActivity;

import org.junit.Test;

public class MainActivityTest extends AppHost {

	@Test
	public void eachButtonOpensItsScreen() throws Exception {
		MainActivity main = start(MainActivity.class);

		main.findViewById(R.id.main_button_search).performClick();
		assertNotNull(next(main, SearchActivity.class));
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
}
