/*
 * Stand-in for the MultiSelectSpinner library (not served by any registry here): only the members
 * the app calls, handing on to the Android framework.
 */
package com.multiselectspinner.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Shows its selection as text and, when tapped, opens a titled dialog over its adapter's items.
 */
abstract class SelectSpinner extends TextView implements View.OnClickListener {
	protected ListAdapter adapter;
	private CharSequence title;
	private int icon;

	SelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		showSelection();
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}

	public void setIcon(int resId) {
		icon = resId;
	}

	protected CharSequence[] labels() {
		CharSequence[] labels = new CharSequence[adapter.getCount()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = adapter.getItem(i).toString();
		}
		return labels;
	}

	@Override
	public void onClick(View v) {
		if (adapter == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);
		builder.setIcon(icon);
		addChoices(builder);
		builder.show();
	}

	protected abstract void addChoices(AlertDialog.Builder builder);

	protected abstract void showSelection();
}
