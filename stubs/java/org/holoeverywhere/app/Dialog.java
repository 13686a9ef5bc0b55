/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {

	public Dialog(Context context) {
		super(context);
	}
}
