/*
 * A clickable list row that shows a name label and a value label. The constructor inflates its
 * layout into this view and looks up both labels. It then applies optional name and value
 * attributes from XML. The setters let code change either text afterwards.
 */
package de.eldetra.weinziele.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import de.eldetra.weinziele.R;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ListEntry extends LinearLayout {
	private TextView name;
	private TextView value;
	
	public ListEntry(Context context) {
		this(context, null);
	}

	public ListEntry(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.inflate(context, R.layout.widget_listentry, this, true);

		name = (TextView)findViewById(R.id.name);
		value = (TextView)findViewById(R.id.value);

		// The attrs argument may be null when the view is built in code. Recycling right after
		// reading frees the shared array.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListEntry);
		String nameR = typedArray.getString(R.styleable.ListEntry_name);
		String valueR = typedArray.getString(R.styleable.ListEntry_value);
		typedArray.recycle();
		
		// Makes the whole row react to taps and keyboard focus, not only its labels.
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		// A missing attribute leaves the text the layout already gives the label.
		if (nameR != null)
		    name.setText(nameR);
		if (valueR != null)
		    value.setText(valueR);
	}

	public ListEntry(Context context, AttributeSet attrs, int defStyleRes) {
		// The style argument is not passed on, so only attrs shapes the view.
		this(context, attrs);
	}
	
	public void setName(CharSequence s) {
		name.setText(s);
	}
	
	public void setName(int resId) {
		name.setText(resId);
	}
	
	public void setValue(CharSequence s) {
		value.setText(s);
	}
	
	public void setValue(int resId) {
		value.setText(resId);
	}
}
