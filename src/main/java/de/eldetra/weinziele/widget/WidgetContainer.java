/*
 * Builds a vertical linear layout whose first rows come from the inflated preference category
 * layout, and lets callers set that header's text by string resource id.
 */
package de.eldetra.weinziele.widget;

import android.content.Context;
import android.widget.TextView;

import de.eldetra.weinziele.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;

/**
 * A titled section: its first child is the title row, the views added after it are its entries.
 */
public class WidgetContainer extends LinearLayout {
	private TextView title;

	public WidgetContainer(Context context) {
		super(context, null);
		setOrientation(VERTICAL);
		// Attaching to this view (last argument true) puts the header inside the container before
		// any later child, so it stays first.
		LayoutInflater.inflate(context, R.layout.preference_category_holo, this, true);
		// The inflated layout must contain a TextView with id title; otherwise title is null and
		// setTitle throws.
		title = (TextView) findViewById(R.id.title);
	}

	public void setTitle(int resId) {
		title.setText(resId);
	}
}
