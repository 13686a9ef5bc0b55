/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.app;

import com.actionbarsherlock.app.SherlockListActivity;

public class ListActivity extends SherlockListActivity {
}
