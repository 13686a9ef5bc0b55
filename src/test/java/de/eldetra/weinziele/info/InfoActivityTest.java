/*
 * Checks the info screen: the version summary, the licence popup with its web view and close
 * button, and the legal link, which opens in a browser or, when no app can handle it, gives an
 * alert. Preferences are tapped by key through the list adapter.
 */
package de.eldetra.weinziele.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import de.eldetra.weinziele.AppHost;
import de.eldetra.weinziele.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class InfoActivityTest extends AppHost {

	/** Taps the preference with the given key in the screen's list. */
	private static void tap(InfoActivity info, String key) {
		ListView list = info.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compares entries by identity with findPreference, then clicks that position with no
			// view and with the position as id.
			if (list.getAdapter().getItem(i) == info.findPreference(key)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails the test when the key matches no entry in the list.
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void infoShowsVersionLicencesAndLegalPage() throws Exception {
		InfoActivity info = start(InfoActivity.class);
		assertEquals("Version: 1.0", info.findPreference("appInfo").getSummary().toString());

		tap(info, "opensource");
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Open-Source-Lizenzen", shadowOf(popup).getTitle().toString());
		WebView web = (WebView) popup.findViewById(R.id.webview);
		// The web view's content is checked through the data it last loaded with a base URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("ActionBarSherlock"));
		popup.findViewById(R.id.button_close).performClick();
		assertFalse(popup.isShowing());

		tap(info, "dwilegal");
		Intent legal = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, legal.getAction());
		assertTrue(legal.getDataString().startsWith("http://www.wineinfo.example/"));

		// With checkActivities(true), startActivity fails for intents that no installed activity
		// resolves, so the second tap reaches the no-browser alert.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(info, "dwilegal");
		assertEquals("Es ist kein Browser installiert.", alert());
	}
}
