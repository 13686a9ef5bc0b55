/*
 * Converts string values, such as those read from a SOAP response, into typed holder objects. Each
 * addSoapPropertyAs method parses the text and calls setValue on the holder only when parsing
 * succeeds; on failure it logs and returns, so the holder's hasValue stays false. The holders
 * record whether a value arrived, since their defaults (-1, null, false) could also be real
 * values.
 */
package de.eldetra.weinziele.tools;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class SoapUtil {

	/*
	 * Add properties
	 */
	public static void addSoapPropertyAsInt(IntegerObject out, String key,
	                                        String val) {
		int value;
		try {
			value = Integer.valueOf(val);
		} catch (NumberFormatException nfe) {
			Log.e("Weinziele", "Cannot get value '" + val + "' as Integer!");
			nfe.printStackTrace();
			return;
		}
		out.setValue(value);
	}

	public static void addSoapPropertyAsDouble(DoubleObject out,
	                                           String key, String val) {
		double value;
		try {
			// Accepts a decimal comma, so "3,5" becomes "3.5" and parses to 3.5.
			value = Double.valueOf(val.replace(',', '.'));
		} catch (NumberFormatException nfe) {
			Log.e("Weinziele", "Cannot get value '" + val + "' of '"
					+ key + "' as Double!");
			nfe.printStackTrace();
			return;
		}
		out.setValue(value);
	}

	public static void addSoapPropertyAsString(StringObject out,
	                                           String key, String val) {
		// Trims surrounding whitespace, then turns HTML entities back into characters. Since
		// nothing is parsed, this always sets the holder.
		String value = StringEscapeUtils.unescapeHtml4(StringUtils
				.strip(val));
		out.setValue(value);
	}

	@SuppressLint("SimpleDateFormat")
	public static void addSoapPropertyAsDate(DateObject out, String key,
	                                         String val) {
		Date date;
		SimpleDateFormat sdf;
		try {
			// A "T" marks a full timestamp, a ":" alone a time of day, and anything else a date
			// such as "24.12.2012".
			if (val.indexOf("T") != -1) { // datetime
				if (val.indexOf(".") != -1) {
					// with milliseconds
					sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
				} else {
					// without milliseconds
					sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ssZ");
				}
				// Dropping the last colon turns an offset like "+02:00" into "+0200", the form the
				// Z pattern reads. For example, "2013-05-02T10:15:30+02:00" becomes
				// "2013-05-02T10:15:30+0200".
				date = sdf.parse(Util.replaceLast(val, ":", ""));
			} else if (val.indexOf(":") != -1) { // time
				sdf = new SimpleDateFormat("HH:mm:ss");
				date = sdf.parse(val);
			} else { // date
				sdf = new SimpleDateFormat("dd.MM.yyyy");
				date = sdf.parse(val);
			}
		} catch (Exception e) {
			Log.e("Weinziele", "Cannot get value '" + val + "' as Date!");
			e.printStackTrace();
			return;
		}
		out.setValue(date);
	}

	public static void addSoapPropertyAsBoolean(BooleanObject out,
	                                            String key, String val) {
		// Gives true only for "true" in any letter case and false for every other input, null
		// included, so this always sets the holder.
		boolean value = Boolean.valueOf(val);
		out.setValue(value);
	}

	public static class DoubleObject {
		/**
		 * Stays false until setValue is called, which tells a parsed -1 apart from the default.
		 */
		private boolean hasValue = false;
		double value = -1;

		public DoubleObject() {
			this.hasValue = false;
		}

		public double getValue() {
			// only use this function if soap value has been set
			return this.value;
		}

		public void setValue(double value) {
			this.value = value;
			hasValue = true;
		}

		public boolean hasValue() {
			return this.hasValue;
		}
	}

	public static class IntegerObject {
		private boolean hasValue = false;
		int value = -1;

		public IntegerObject() {
			this.hasValue = false;
		}

		public int getValue() {
			// only use this function if soap value has been set
			return this.value;
		}

		public void setValue(int value) {
			this.value = value;
			hasValue = true;
		}

		public boolean hasValue() {
			return this.hasValue;
		}
	}

	public static class StringObject {
		private boolean hasValue = false;
		String value = null;

		public StringObject() {
			this.hasValue = false;
		}

		public String getValue() {
			// only use this function if soap value has been set
			return this.value;
		}

		public void setValue(String value) {
			this.value = value;
			hasValue = true;
		}

		public boolean hasValue() {
			return this.hasValue;
		}
	}

	public static class DateObject {
		private boolean hasValue = false;
		Date value = null;

		public DateObject() {
			this.hasValue = false;
		}

		public Date getValue() {
			// only use this function if soap value has been set
			return this.value;
		}

		public void setValue(Date value) {
			this.value = value;
			hasValue = true;
		}

		public boolean hasValue() {
			return this.hasValue;
		}
	}

	public static class BooleanObject {
		private boolean hasValue = false;
		boolean value = false;

		public BooleanObject() {
			this.hasValue = false;
		}

		public boolean getValue() {
			// only use this function if soap value has been set
			return this.value;
		}

		public void setValue(boolean value) {
			this.value = value;
			hasValue = true;
		}

		public boolean hasValue() {
			return this.hasValue;
		}
	}
}
