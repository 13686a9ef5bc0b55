/*
 * Stand-in for the HoloEverywhere library (not served by any registry here): only the members the
 * app calls, handing on to the Android framework and ActionBarSherlock.
 */
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;

import org.holoeverywhere.widget.DatePicker;

/**
 * A dialog around a DatePicker that reports the picked date to its listener on OK.
 */
public class DatePickerDialog extends AlertDialog {

	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public DatePickerDialog(Context context, final OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context);
		final DatePicker picker = new DatePicker(context);
		picker.init(year, monthOfYear, dayOfMonth, null);
		setView(picker);
		// Only an OK button is set, and a null listener throws when it is pressed, unlike
		// Android's DatePickerDialog, which also adds Cancel and skips a null callback.
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDateSet(picker, picker.getYear(), picker.getMonth(),
								picker.getDayOfMonth());
					}
				});
	}
}
