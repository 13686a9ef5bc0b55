/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.app;

import android.widget.ExpandableListAdapter;

import org.holoeverywhere.widget.ExpandableListView;

/**
 * An Activity hosting one ExpandableListView as its content, created on first use.
 */
public class ExpandableListActivity extends Activity {
	private ExpandableListView list;

	public ExpandableListView getExpandableListView() {
		if (list == null) {
			list = new ExpandableListView(this);
			list.setId(android.R.id.list);
			setContentView(list);
		}
		return list;
	}

	public void setListAdapter(ExpandableListAdapter adapter) {
		getExpandableListView().setAdapter(adapter);
	}
}
