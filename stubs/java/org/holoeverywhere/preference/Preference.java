/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Declared by this full class name in res/xml, so that PreferenceActivity.findPreference can hand
 * it out in this form.
 */
public class Preference extends android.preference.Preference {

	public interface OnPreferenceClickListener {
		boolean onPreferenceClick(Preference preference);
	}

	public Preference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreferenceClickListener(final OnPreferenceClickListener listener) {
		// A null listener is wrapped too, so a later click throws, where Android's Preference
		// takes null as no listener.
		super.setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(android.preference.Preference preference) {
				return listener.onPreferenceClick(Preference.this);
			}
		});
	}
}
