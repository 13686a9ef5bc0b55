/*
 * Shows the info screen as a preference list loaded from R.xml.preferences. Two entries open
 * content when clicked: the license notice from a bundled asset, and an external web page. The app
 * entry shows the installed version name.
 */
package de.eldetra.weinziele.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.tools.Util;

import org.holoeverywhere.preference.Preference;
import org.holoeverywhere.preference.PreferenceActivity;

public class InfoActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setForceThemeApply(true);
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The keys looked up here and below must exist in R.xml.preferences, because
		// findPreference's result is used without a null check.
		findPreference("opensource").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Util.showWebviewPopup(InfoActivity.this, getString(R.string.opensource_licenses), Util.getAssetAsString(InfoActivity.this, "NOTICE.html"));
				// Returning false reports the click as not handled, so the preference's default
				// click handling still runs.
				return false;
			}
		});
		
		findPreference("dwilegal").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wineinfo.example/icc/Internet-DE/nav/990/99070b54-13f9-0401-be59-267b48205846")));
				} catch (ActivityNotFoundException e) {
					// Thrown when no app on the device can open an http link; the user gets an
					// alert instead.
					Util.alert(InfoActivity.this, getString(R.string.error_nobrowser));
				}
				return false;
			}
		});
		
		// Get app version
		try {
			// The version comes from the package manager for this app's own package; if that
			// lookup fails, the error is only logged and the summary from the XML stays.
			findPreference("appInfo").setSummary(getString(R.string.version) + ": " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home button closes this screen and returns to whatever is below it on
			// the stack.
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
