/*
 * Checks the news screen against the feed served by the StubServer: items listed newest first with
 * title, shortened text and date, a menu item that opens the feed in a reader, and a detail screen
 * with web and feed links. Alerts are checked for links no app handles and for a feed that fails
 * to load. Menus are built into a RoboMenu with onCreateOptionsMenu and picked through
 * onOptionsItemSelected, as the action bar would do.
 */
package de.eldetra.weinziele.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import de.eldetra.weinziele.AppHost;
import de.eldetra.weinziele.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

public class NewsTest extends AppHost {

	private static NewsActivity openNews() throws Exception {
		NewsActivity news = start(NewsActivity.class);
		awaitWorker();
		return news;
	}

	private static List<String> row(NewsActivity news, int position) {
		ListView list = news.getListView();
		// Builds the row from the adapter with no view to reuse, so every call returns fresh
		// texts.
		return texts(list.getAdapter().getView(position, null, list));
	}

	private static String dateAndTime(Date date) {
		// Joins date and time by one space, each in the default format, as the rows show them.
		return DateFormat.getDateInstance().format(date) + " " + DateFormat.getTimeInstance().format(date);
	}

	/** Picks the menu item as the action bar would. */
	private static void pick(android.app.Activity activity, RoboMenu menu, int item) {
		activity.onOptionsItemSelected(menu.findItem(item));
	}

	private static void noAppOpensLinks() {
		// From here on, startActivity fails for intents that no installed activity resolves, and
		// the screens answer that with an alert.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	@Test
	public void newsListsTheFeedNewestFirst() throws Exception {
		NewsActivity news = openNews();

		assertEquals(3, news.getListView().getAdapter().getCount());
		List<String> first = row(news, 0);
		assertEquals("Tag der offenen Weinkeller", first.get(0));
		assertEquals("Weinlese 2026 abgeschlossen", row(news, 1).get(0));
		assertEquals("Neue Weinkönigin gewählt", row(news, 2).get(0));
		String lese = row(news, 1).get(1);
		// The text is cut to 130 characters in all, that is 127 characters of text followed by
		// three dots.
		assertEquals(130, lese.length());
		assertTrue(lese, lese.startsWith("Die Winzer in allen Anbaugebieten") && lese.endsWith("..."));
		// The expected time comes from a fixed epoch millisecond value formatted the same way as
		// the row, so the check holds in any time zone.
		assertEquals(dateAndTime(new Date(1795503600000L)), first.get(2));
	}

	@Test
	public void menuOpensTheFeedInAReaderOrAlerts() throws Exception {
		NewsActivity news = openNews();
		RoboMenu menu = new RoboMenu(news);
		// Creates the options menu into a RoboMenu so its items can be found and picked.
		news.onCreateOptionsMenu(menu);

		pick(news, menu, R.id.rssmenu_item_rsslink);
		Intent view = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(NewsActivity.url, view.getDataString());
		// The intent carries NewsActivity.url as data and text/xml as type, so feed readers can
		// take it.
		assertEquals("text/xml", view.getType());

		noAppOpensLinks();
		pick(news, menu, R.id.rssmenu_item_rsslink);
		assertEquals("Es ist kein Feedreader installiert.", alert());
	}

	@Test
	public void tappingANewsItemShowsItWithItsLinks() throws Exception {
		NewsActivity news = openNews();
		ListView list = news.getListView();
		// Clicks item 1 with position and id 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		NewsDetailActivity detail = next(news, NewsDetailActivity.class);

		List<String> screen = texts(detail);
		assertEquals("Weinlese 2026 abgeschlossen", screen.get(0));
		assertEquals(dateAndTime(new Date(1793608200000L)), screen.get(1));
		assertTrue(screen.get(2), screen.get(2).contains("Mehr dazu im Bericht zur Lese."));
		// The recreated detail screen must show the same texts, so the item it shows survives the
		// turn.
		detail = turn(detail);
		assertEquals(screen, texts(detail));

		RoboMenu menu = new RoboMenu(detail);
		detail.onCreateOptionsMenu(menu);
		// The web link item is visible because this news item has a link.
		assertTrue(menu.findItem(R.id.rssmenu_item_weblink).isVisible());
		pick(detail, menu, R.id.rssmenu_item_weblink);
		assertEquals("http://www.wineinfo.example/lese2026",
				shadowOf(detail).getNextStartedActivity().getDataString());
		pick(detail, menu, R.id.rssmenu_item_rsslink);
		assertEquals(NewsActivity.url, shadowOf(detail).getNextStartedActivity().getDataString());

		noAppOpensLinks();
		pick(detail, menu, R.id.rssmenu_item_weblink);
		assertEquals("Es ist kein Browser installiert.", alert());
		pick(detail, menu, R.id.rssmenu_item_rsslink);
		assertEquals("Es ist kein Feedreader installiert.", alert());
	}

	@Test
	public void aFeedThatCannotBeLoadedAlerts() throws Exception {
		server.fail("news");
		NewsActivity news = openNews();

		assertEquals("Fehler beim Laden der Nachrichten.", alert());
		// When the feed fails, the list gets no adapter at all rather than an empty one.
		assertEquals(null, news.getListView().getAdapter());
	}

	@Test
	public void aFeedLoadedWhileTheScreenTurnsShowsOnTheNewScreenOnly() throws Exception {
		// The failure reaches the first screen's feedLoader; the new screen must still list all
		// three items and leave no dialog open.
		server.fail("news");
		NewsActivity news = turnWhileLoading(NewsActivity.class, null, "feedLoader");
		awaitWorker();

		assertFalse(dialogShowing());
		assertEquals(3, news.getListView().getAdapter().getCount());
	}
}
