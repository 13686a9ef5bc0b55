/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

	protected AlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends android.app.AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
