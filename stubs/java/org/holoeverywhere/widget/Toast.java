/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast extends android.widget.Toast {

	public Toast(Context context) {
		super(context);
	}
}
