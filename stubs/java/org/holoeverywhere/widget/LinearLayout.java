/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

	public LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
