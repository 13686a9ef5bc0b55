/*
 * Stand-in for the MultiSelectSpinner library (not served by any registry here): only the members
 * the app calls, handing on to the Android framework.
 */
package com.multiselectspinner.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

/**
 * Selects one item of its adapter, the first until the user picks another.
 */
public class SingleSelectSpinner extends SelectSpinner {
	private int selected = 0;

	public SingleSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Object getSelectedItem() {
		return adapter == null || adapter.isEmpty() ? null : adapter.getItem(selected);
	}

	@Override
	protected void addChoices(AlertDialog.Builder builder) {
		builder.setSingleChoiceItems(labels(), selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected = which;
				showSelection();
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void showSelection() {
		Object item = getSelectedItem();
		setText(item == null ? "" : item.toString());
	}
}
