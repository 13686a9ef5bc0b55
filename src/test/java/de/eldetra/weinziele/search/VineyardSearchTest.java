/*
 * Drives the vineyard search: the form loading areas and offers, searches by name, city, area,
 * offers and postal code range, the results list with its count in the title, and the detail
 * screen. Alerts are checked for no match, no network, server faults, and details that do not come
 * back as one row. Helpers type into fields, tap entries in spinner dialogs, and run a search that
 * waits for the worker and follows the results screen. Rotation tests recreate a screen while its
 * worker runs and expect the new screen to be filled with no dialog left open.
 */
package de.eldetra.weinziele.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.multiselectspinner.widget.MultiSelectSpinner;
import com.multiselectspinner.widget.SingleSelectSpinner;

import de.eldetra.weinziele.AppHost;
import de.eldetra.weinziele.R;
import de.eldetra.weinziele.search.types.Vineyard;
import de.eldetra.weinziele.tools.DataStorage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VineyardSearchTest extends AppHost {

	private static SearchActivity openForm() throws Exception {
		SearchActivity form = start(SearchActivity.class);
		awaitWorker();
		return form;
	}

	/** Taps the spinner and the given entries of its dialog. */
	private static void choose(SearchActivity form, int spinner, int... entries) {
		// Every entry is tapped in the latest alert dialog, the one the spinner click opened, so
		// several taps choose several entries of a multi-select spinner.
		form.findViewById(spinner).performClick();
		for (int entry : entries) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		}
	}

	private static void type(SearchActivity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	private static SearchResultsActivity search(SearchActivity form) throws Exception {
		form.findViewById(R.id.search_form_button_search).performClick();
		awaitWorker();
		return next(form, SearchResultsActivity.class);
	}

	private static List<String> row(SearchResultsActivity results, int position) {
		ListView list = results.getListView();
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** Searches Sonnenhang with foreign languages and taps it; returns the results screen. */
	private static SearchResultsActivity tapSonnenhang() throws Exception {
		SearchActivity form = openForm();
		type(form, R.id.search_form_name, "sonnenhang");
		((android.widget.CheckBox) form.findViewById(R.id.search_form_foreign_language)).setChecked(true);
		SearchResultsActivity results = search(form);
		ListView list = results.getListView();
		// Clicks row 0 with position and id 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return results;
	}

	@Test
	public void formLoadsAreasAndOffers() throws Exception {
		SearchActivity form = openForm();

		SingleSelectSpinner areas = (SingleSelectSpinner) form.findViewById(R.id.search_form_growingAreas);
		assertEquals("Alle", areas.getText().toString());
		// Area entry 4 is expected to be Nahe, and offers 0 and 4 are shown joined by a comma and
		// a space.
		choose(form, R.id.search_form_growingAreas, 4);
		assertEquals("Nahe", areas.getText().toString());
		choose(form, R.id.search_form_offers, 0, 4);
		MultiSelectSpinner offers = (MultiSelectSpinner) form.findViewById(R.id.search_form_offers);
		assertEquals("Weinprobe, Weinversand", offers.getText().toString());
	}

	@Test
	public void searchListsTheMatchingVineyards() throws Exception {
		SearchActivity form = openForm();
		// "HEIM" is expected to match Oppenheim, so the city is matched as part of a name without
		// regard to case.
		type(form, R.id.search_form_city, "HEIM");
		choose(form, R.id.search_form_growingAreas, 2);

		SearchResultsActivity results = search(form);

		// The title gives the count with the fitting noun: "2 Weingüter" here, "1 Weingut" in the
		// next test.
		assertEquals("2 Weingüter", results.getTitle().toString());
		// A row shows the name, then the postal code with place and area, then the web address.
		assertEquals(Arrays.asList("Weingut Kapellenberg", "55276 Oppenheim, Rheinhessen",
				"www.kapellenberg.example"), row(results, 0));
		assertEquals("Weinhof am Rhein", row(results, 1).get(0));
		assertEquals("2 Weingüter", turn(results).getTitle().toString());
	}

	@Test
	public void searchKeepsVineyardsWithAllChosenOffersInTheZipRange() throws Exception {
		SearchActivity form = openForm();
		// Offers 0 and 1 are both chosen; the only vineyard kept has both and postal code 55276,
		// so the upper bound of the range is inclusive.
		choose(form, R.id.search_form_offers, 0, 1);
		type(form, R.id.search_form_plz_from, "55000");
		type(form, R.id.search_form_plz_to, "55276");

		SearchResultsActivity results = search(form);

		assertEquals("1 Weingut", results.getTitle().toString());
		assertEquals("Weingut Kapellenberg", row(results, 0).get(0));
	}

	@Test
	public void tappingAResultShowsItsDetails() throws Exception {
		SearchResultsActivity results = tapSonnenhang();

		// The details load in their own worker, which is awaited after the screen starts.
		VineyardDetailActivity details = next(results, VineyardDetailActivity.class);
		awaitWorker();

		assertEquals("Weingut Sonnenhang", details.getTitle().toString());
		// In screen order, each section title is followed by label and value pairs;
		// "Ansprechpartner" and "Auszeichnungen" appear twice, once as section title and once as
		// label.
		assertEquals(Arrays.asList(
				"Kontaktdaten", "Straße", "Moselweinstraße 12", "PLZ und Ort", "54470 Bernkastel-Kues",
				"Telefon", "06531 1234", "E-Mail", "info@sonnenhang.example", "Anbaugebiet", "Mosel",
				"Webadresse", "www.sonnenhang.example", "Facebook", "facebook.example/sonnenhang",
				"Ansprechpartner", "Ansprechpartner", "Anna Berg, Jakob Berg",
				"Weitere Fremdsprachen", "Englisch, Französisch",
				"Betriebsbesichtigung", "Weinprobe", "Kellerprobe",
				"Kosten", "kostenpflichtig, Preis pro Person in Euro: 8,50",
				"Betriebsbesichtigung", "Kellerführung samstags um 15 Uhr",
				"Bewirtung", "Straußwirtschaft, Gutsschänke",
				"Übernachtung", "Gästezimmer, Ferienwohnung",
				"Kosten Einzelzimmer", "45€ (pro Nacht)", "Kosten Doppelzimmer", "38€ (pro Nacht und Person)",
				"Kosten Ferienwohnung", "85€ (pro Nacht)", "Bemerkung", "Frühstück inklusive",
				"Auszeichnungen", "Auszeichnungen", "Goldene Kammerpreismünze 2024",
				"Mitgliedschaften", "VDP"), texts(details));
	}

	@Test
	public void detailsTurnedWhileLoadingShowOnTheNewScreenOnly() throws Exception {
		SearchResultsActivity results = tapSonnenhang();
		// The next getVineyardDetail call fails; it is made by the screen that is then destroyed.
		server.fail("getVineyardDetail");

		VineyardDetailActivity details = turnWhileLoading(VineyardDetailActivity.class,
				shadowOf(results).getNextStartedActivity(), "loadingThread");
		awaitWorker();

		assertFalse(dialogShowing());
		assertTrue(texts(details).contains("Kellerprobe"));
	}

	@Test
	public void searchWithoutMatchAlerts() throws Exception {
		SearchActivity form = openForm();
		type(form, R.id.search_form_name, "Sonnenhang");
		// Area 3 is expected to rule out this vineyard, so nothing matches and no results screen
		// starts.
		choose(form, R.id.search_form_growingAreas, 3);

		form.findViewById(R.id.search_form_button_search).performClick();
		awaitWorker();

		assertEquals("Es wurden keine Weingüter gefunden.", alert());
		// No started activity means the results screen was not opened.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void withoutNetworkTheFormIsDisabledAndSearchRefused() throws Exception {
		network(false);
		SearchActivity form = start(SearchActivity.class);

		assertEquals("Es besteht keine Netzwerkverbindung.", alert());
		assertFalse(form.findViewById(R.id.search_form_growingAreas).isEnabled());
		assertFalse(form.findViewById(R.id.search_form_offers).isEnabled());
		form.findViewById(R.id.search_form_button_search).performClick();
		assertEquals("Die Suche kann nicht gestartet werden.", alert());
	}

	@Test
	public void serviceFaultsAlertWithTheirCause() throws Exception {
		server.fail("getAllOffers");
		// The offers load of this first form fails, and its offer field stays disabled.
		SearchActivity failed = openForm();
		assertEquals("Der Server meldet einen Fehler. Fehlercode: Server was unable to process request: "
				+ "getAllOffers\nBitte melden Sie diesen Fehler.", alert());
		assertFalse(failed.findViewById(R.id.search_form_offers).isEnabled());

		// A second form is expected to load normally, so the failure reaches only the first offers
		// call.
		SearchActivity form = openForm();
		// "5x" is not a number; the alert is expected to start with the parse error text for that
		// input.
		type(form, R.id.search_form_plz_from, "5x");
		form.findViewById(R.id.search_form_button_search).performClick();
		awaitWorker();
		assertTrue(alert(), alert().startsWith("Der Server meldet einen Fehler. Fehlercode: For input string: \"5x\""));
	}

	@Test
	public void aFormTurnedWhileLoadingIsFilledOnTheNewScreenOnly() throws Exception {
		server.fail("getAllGrowingAreas");
		SearchActivity form = turnWhileLoading(SearchActivity.class, null, "searchThread");
		awaitWorker();

		assertFalse(dialogShowing());
		assertTrue(form.findViewById(R.id.search_form_growingAreas).isEnabled());
	}

	@Test
	public void detailsWithoutExactlyOneRowAlertAndShowWhatIsKnown() throws Exception {
		// A hand-built summary row whose id the details lookup is expected not to return as
		// exactly one row.
		SoapObject summary = new SoapObject("", "Table");
		summary.addProperty("rowguid", "unknown");
		summary.addProperty("vcName", "Weingut Unbekannt");
		summary.addProperty("vcOrt", "Kirn");
		Intent intent = new Intent().putExtra("de.eldetra.weinziele.search.VineyardDetailData",
				DataStorage.putData(new Vineyard(summary, null, null)));

		VineyardDetailActivity details = Robolectric.buildActivity(VineyardDetailActivity.class, intent)
				.setup().get();
		awaitWorker();

		assertTrue(alert(), alert().contains("Fehlercode: 100"));
		// Only the postal code and place section shows, under the contact title, with the place
		// taken from the summary row.
		assertEquals(Arrays.asList("Kontaktdaten", "PLZ und Ort", "Kirn"), texts(details));
	}
}
