/*
 * Stand-in for the MultiSelectSpinner library (not served by any registry here): only the members
 * the app calls, handing on to the Android framework.
 */
package com.multiselectspinner.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * Selects any number of its adapter's items, none at first.
 */
public class MultiSelectSpinner extends SelectSpinner {
	private boolean[] checked = new boolean[0];

	public MultiSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArrayList<Object> getSelectedItems() {
		ArrayList<Object> items = new ArrayList<Object>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				items.add(adapter.getItem(i));
			}
		}
		return items;
	}

	@Override
	protected void addChoices(AlertDialog.Builder builder) {
		builder.setMultiChoiceItems(labels(), checked, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				checked[which] = isChecked;
				showSelection();
			}
		});
		builder.setPositiveButton(android.R.string.ok, null);
	}

	@Override
	protected void showSelection() {
		if (checked.length != adapter.getCount()) {
			checked = new boolean[adapter.getCount()];
		}
		setText(TextUtils.join(", ", getSelectedItems()));
	}
}
