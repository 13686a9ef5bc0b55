/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LayoutInflater {

	public static View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot) {
		return android.view.LayoutInflater.from(context).inflate(resource, root, attachToRoot);
	}
}
