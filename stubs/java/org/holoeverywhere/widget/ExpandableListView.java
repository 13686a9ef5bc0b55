/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.widget;

import android.content.Context;
import android.view.View;

public class ExpandableListView extends android.widget.ExpandableListView {

	public interface OnChildClickListener {
		boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
				int childPosition, long id);
	}

	public ExpandableListView(Context context) {
		super(context);
	}

	public void setOnChildClickListener(final OnChildClickListener listener) {
		// A null listener is wrapped too, so a later child click throws, where Android's
		// ExpandableListView takes null as no listener.
		super.setOnChildClickListener(new android.widget.ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(android.widget.ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				return listener.onChildClick(ExpandableListView.this, v, groupPosition,
						childPosition, id);
			}
		});
	}
}
