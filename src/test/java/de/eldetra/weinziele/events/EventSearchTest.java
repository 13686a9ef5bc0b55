/*
 * Drives the event calendar through its search form, its results list and its detail screen,
 * checking the texts a user would see. Helpers open the form and wait for its loading, pick a date
 * in the picker dialog, and run a search that waits for the worker and follows the started results
 * screen. Other tests cut the network, make one server call fail through the StubServer, or
 * recreate a screen while it loads, and then check the alerts and the enabled state of the form
 * fields. Expected dates and times are formatted with the default formats, so they match the
 * locale the tests run in.
 */
package de.eldetra.weinziele.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import de.eldetra.weinziele.AppHost;
import de.eldetra.weinziele.R;
import de.eldetra.weinziele.events.types.Event;
import de.eldetra.weinziele.tools.DataStorage;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class EventSearchTest extends AppHost {

	private static EventsSearchActivity openForm() throws Exception {
		EventsSearchActivity form = start(EventsSearchActivity.class);
		awaitWorker();
		return form;
	}

	/**
	 * Searches depth first and returns the first DatePicker below the view, or null when there is
	 * none.
	 */
	private static DatePicker findPicker(View view) {
		if (view instanceof DatePicker) {
			return (DatePicker) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			DatePicker picker = findPicker(((ViewGroup) view).getChildAt(i));
			if (picker != null) {
				return picker;
			}
		}
		return null;
	}

	/** Picks the date in the date field's picker; month counted from 0. */
	private static void pickDate(EventsSearchActivity form, int year, int month, int day) {
		// Clicking the date field opens the picker dialog, which is then the latest dialog shown.
		form.findViewById(R.id.search_form_date).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The date is set in the picker first and then applied by pressing the positive button;
		// idling the main looper runs whatever that click posted before the field is read.
		findPicker(dialog.getWindow().getDecorView()).updateDate(year, month, day);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String date(int year, int month, int day) {
		// Months count from 0 as in GregorianCalendar, so a month argument of 4 means the fifth
		// month; the default date format matches how the screens print dates.
		return DateFormat.getDateInstance().format(new GregorianCalendar(year, month, day).getTime());
	}

	private static EventsSearchResultsActivity search(EventsSearchActivity form) throws Exception {
		form.findViewById(R.id.search_form_button_search).performClick();
		awaitWorker();
		return next(form, EventsSearchResultsActivity.class);
	}

	/** Searches the events in Bernkastel and taps the first; returns the results screen. */
	private static EventsSearchResultsActivity tapTheEventInBernkastel() throws Exception {
		EventsSearchActivity form = openForm();
		((EditText) form.findViewById(R.id.search_form_place)).setText("bernkastel");
		EventsSearchResultsActivity results = search(form);
		ExpandableListView list = results.getExpandableListView();
		// Builds the view of group 0, child 0 and clicks it at flat position 1: group 0 is
		// expanded and its header takes position 0, so its first child is at 1.
		list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), 1, 0);
		return results;
	}

	@Test
	public void formLoadsRegionsKindsAndADatePicker() throws Exception {
		EventsSearchActivity form = openForm();
		EditText date = (EditText) form.findViewById(R.id.search_form_date);
		// The date field starts with today's date in the default date format.
		assertEquals(DateFormat.getDateInstance().format(new Date()), date.getText().toString());

		form.findViewById(R.id.search_form_kindOfEvent).performClick();
		// Taps item 3 of the kinds dialog; the expected texts below show which kind that entry is.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		pickDate(form, 2027, 4, 1);

		// In screen order the texts are the chosen kind, the region still at its first entry, the
		// empty place field, the picked date, and the label of the search button.
		assertEquals(Arrays.asList("Kellerführung", "Alle", "", date(2027, 4, 1), "Suchen"), texts(form));
	}

	@Test
	public void searchGroupsTheMatchingEventsByKind() throws Exception {
		EventsSearchActivity form = openForm();
		form.findViewById(R.id.search_form_region).performClick();
		// Taps region entry 1; both events found later show the same growing area.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pickDate(form, 2027, 0, 1);

		EventsSearchResultsActivity results = search(form);

		// The title carries the number of events found, and the recreated screen is expected to
		// keep it.
		assertEquals("2 Veranstaltungen", results.getTitle().toString());
		assertEquals("2 Veranstaltungen", turn(results).getTitle().toString());
		ExpandableListView list = results.getExpandableListView();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// Both groups start expanded, so their events show without a tap.
		assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
		assertEquals(Arrays.asList("Weinprobe"), texts(adapter.getGroupView(0, true, null, list)));
		// A one-day event shows one date; the second text joins that date and the postal code with
		// the place by a newline.
		assertEquals(Arrays.asList("Rieslingprobe im Gewölbekeller",
				date(2027, 2, 20) + "\n56841 Traben-Trarbach", "Anbaugebiet: Mosel"),
				texts(adapter.getChildView(0, 0, true, null, list)));
		// An event over several days shows its first and last date joined by " bis ".
		assertEquals(Arrays.asList("Weinfest der Mittelmosel",
				date(2027, 8, 2) + " bis " + date(2027, 8, 6) + "\n54470 Bernkastel-Kues", "Anbaugebiet: Mosel"),
				texts(adapter.getChildView(1, 0, true, null, list)));
	}

	@Test
	public void tappingAnEventShowsItsDetails() throws Exception {
		EventsSearchResultsActivity results = tapTheEventInBernkastel();

		// The details screen loads its own data, so its worker is awaited after the screen is
		// started.
		EventDetailActivity details = next(results, EventDetailActivity.class);
		awaitWorker();

		DateFormat time = DateFormat.getTimeInstance();
		// Both times are built on one fixed day, at 11 and at 23 o'clock, and formatted with the
		// default time format, so the expected text follows the locale.
		Calendar clock = new GregorianCalendar(1970, 0, 1, 11, 0);
		String from = time.format(clock.getTime());
		clock.set(Calendar.HOUR_OF_DAY, 23);
		// The cost is expected with one decimal place, as 5.0 followed by the euro sign.
		assertEquals(Arrays.asList("Weinfest der Mittelmosel",
				"vom " + date(2027, 8, 2) + " bis zum " + date(2027, 8, 6),
				"von " + from + " bis " + time.format(clock.getTime()),
				"in 54470 Bernkastel-Kues\nDeutschland\nAnbaugebiet: Mosel\n", "Kosten: 5.0€",
				"Fünf Tage Wein, Musik und Feuerwerk am Moselufer.\n", "Tourist-Information Bernkastel-Kues",
				"www.weinfest-mittelmosel.example", "info@weinfest-mittelmosel.example"), texts(details));
	}

	@Test
	public void detailsTurnedWhileLoadingShowOnTheNewScreenOnly() throws Exception {
		EventsSearchResultsActivity results = tapTheEventInBernkastel();
		// The next getDetail call fails; the instance that gets destroyed makes it, and the check
		// on the cost below expects the new instance to load the details anyway.
		server.fail("getDetail");

		EventDetailActivity details = turnWhileLoading(EventDetailActivity.class,
				shadowOf(results).getNextStartedActivity(), "loadingThread");
		awaitWorker();

		// Nothing may still be showing, which includes any alert about the failure that reached
		// the destroyed screen.
		assertFalse(dialogShowing());
		assertTrue(texts(details).contains("Kosten: 5.0€"));
	}

	@Test
	public void endedEventsAreNotFound() throws Exception {
		EventsSearchActivity form = openForm();
		((EditText) form.findViewById(R.id.search_form_place)).setText("Kirn");
		form.findViewById(R.id.search_form_button_search).performClick();
		awaitWorker();
		assertEquals("Es wurden keine Veranstaltungen gefunden.", alert());

		pickDate(form, 2026, 1, 2);
		// getChildView gets no parent here, and the row's texts are read all the same.
		List<String> row = texts(search(form).getExpandableListView().getExpandableListAdapter()
				.getChildView(0, 0, true, null, null));
		assertEquals("Winterprobe an der Nahe", row.get(0));
	}

	@Test
	public void withoutNetworkTheFormIsDisabledAndSearchRefused() throws Exception {
		// The network is off before the form starts, so its load during creation already finds no
		// connection.
		network(false);
		EventsSearchActivity form = start(EventsSearchActivity.class);

		assertEquals("Es besteht keine Netzwerkverbindung.", alert());
		assertFalse(form.findViewById(R.id.search_form_region).isEnabled());
		assertFalse(form.findViewById(R.id.search_form_kindOfEvent).isEnabled());
		// The search button still takes clicks while the fields are disabled and answers with a
		// refusal alert.
		form.findViewById(R.id.search_form_button_search).performClick();
		assertEquals("Die Suche kann nicht gestartet werden.", alert());
	}

	@Test
	public void serviceFaultAlertsWithItsCause() throws Exception {
		// Only the load of the kinds fails; the alert carries the server's fault text, and the
		// kind field stays disabled.
		server.fail("getKindOfEvent");
		EventsSearchActivity form = openForm();

		assertEquals("Der Server meldet einen Fehler. Fehlercode: Server was unable to process request: "
				+ "getKindOfEvent\nBitte melden Sie diesen Fehler.", alert());
		assertFalse(form.findViewById(R.id.search_form_kindOfEvent).isEnabled());
	}

	@Test
	public void aFormTurnedWhileLoadingIsFilledOnTheNewScreenOnly() throws Exception {
		server.fail("getRegion");
		// The form needs no extras, so the intent is null; searchThread is the field joined before
		// the screen is recreated.
		EventsSearchActivity form = turnWhileLoading(EventsSearchActivity.class, null, "searchThread");
		awaitWorker();

		assertFalse(dialogShowing());
		assertTrue(form.findViewById(R.id.search_form_region).isEnabled());
	}

	@Test
	public void detailsWithoutExactlyOneRowAlertAndShowWhatIsKnown() throws Exception {
		// A hand-built overview row whose id the test expects the details lookup not to return as
		// exactly one row.
		SoapObject overview = new SoapObject("", "Table");
		overview.addProperty("VeranstaltungID", "999");
		overview.addProperty("TerminID", "1");
		overview.addProperty("VeranstaltungName", "Unbekanntes Fest");
		// The event is handed over through DataStorage, and the value putData returns is the extra
		// under this key, the same key the vineyard test uses.
		Intent intent = new Intent().putExtra("de.eldetra.weinziele.search.VineyardDetailData",
				DataStorage.putData(new Event(overview)));

		// Built directly instead of through next, since no results screen started it.
		EventDetailActivity details = Robolectric.buildActivity(EventDetailActivity.class, intent)
				.setup().get();
		awaitWorker();

		// The alert is used as the assertion message; it must carry error code 100, and the screen
		// still shows the name taken from the overview row.
		assertTrue(alert(), alert().contains("Fehlercode: 100"));
		assertEquals(Arrays.asList("Unbekanntes Fest"), texts(details));
	}
}
