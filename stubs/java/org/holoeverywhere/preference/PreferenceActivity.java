/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PreferenceActivity extends SherlockPreferenceActivity {

	/**
	 * The theme is always the manifest's here, so there is nothing to force.
	 */
	public void setForceThemeApply(boolean force) {
	}

	@Override
	public Preference findPreference(CharSequence key) {
		return (Preference) super.findPreference(key);
	}
}
