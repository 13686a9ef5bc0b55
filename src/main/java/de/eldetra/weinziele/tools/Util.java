package de.eldetra.weinziele.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.api.DWIApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.ksoap2.HeaderProperty;

public class Util {

	/**
	 * Shows a simple alert
	 *
	 * @param message
	 *            the message inside the alert
	 */
	public static void alert(Context context, String message) {
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
		dialogbuilder.setMessage(message);
		dialogbuilder.setCancelable(true);
		// A null listener still lets OK close the dialog.
		dialogbuilder.setPositiveButton("OK", null);
		dialogbuilder.show();
	}

	/**
	 * Shows a simple alert
	 *
	 * @param message
	 *            the message inside the alert
	 * @param listener
	 *            the listener for item selection events of the alert
	 * @param cancelListener
	 *            the listener for the event that the user cancels the alert
	 */
	public static void alert(Context context, String message, AdapterView.OnItemSelectedListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
		dialogbuilder.setMessage(message);
		dialogbuilder.setCancelable(true);
		dialogbuilder.setPositiveButton("OK", null);
		dialogbuilder.setOnItemSelectedListener(listener);
		dialogbuilder.setOnCancelListener(cancelListener);
		dialogbuilder.show();
	}

	/**
	 * Shows a simple alert on error
	 *
	 * @param message
	 *            the message inside the alert
	 * @param apiResult
	 *            contains the information received from the server
	 */
	public static void alertError(final Context context, String message, final DWIApi.ApiResult apiResult) {
		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
		dialogbuilder.setMessage(message);
		dialogbuilder.setCancelable(true);
		dialogbuilder.setPositiveButton("OK", null);
		// apiResult is read only when Report is tapped, so it must be non-null by then.
		dialogbuilder.setNeutralButton("Report", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String[] mailto = {"bugreports@mail.example"};
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				StringWriter errors = new StringWriter();

				// some information from apiResult
				errors.append("ErrorCode: " + apiResult.result + "\n");
				// Each section is added only when its source is non-null. bodyOut and bodyIn may
				// still print as "null".
				if (apiResult.envelope != null) {
					if (apiResult.envelope.headerOut != null) {
						errors.append("headerOut:\n" + apiResult.envelope.headerOut.toString() + "\n\n");
					}
					if (apiResult.envelope.headerIn != null) {
						errors.append("headerIn:\n" + apiResult.envelope.headerIn.toString() + "\n\n");
					}
					errors.append("bodyOut:\n" + apiResult.envelope.bodyOut + "\n\n");
					errors.append("bodyIn:\n" + apiResult.envelope.bodyIn + "\n\n");
				}
				if (apiResult.androidHttpTransport != null) {
					errors.append("requestDump:\n" + apiResult.androidHttpTransport.requestDump + "\n\n");
					errors.append("responseDump:\n" + apiResult.androidHttpTransport.responseDump + "\n\n");
				}
				if (apiResult.responseHeader != null) {
					errors.append("responseHeader:\n");
					for (int i = 0; i < apiResult.responseHeader.size(); i++) {
						// Entries that are not HeaderProperty are listed by index only, so the
						// numbering still matches the list positions.
						if (!(apiResult.responseHeader.get(i) instanceof HeaderProperty)) {
							errors.append(i + ": unknown type\n");
							continue;
						}
						HeaderProperty hp = (HeaderProperty) apiResult.responseHeader.get(i);
						errors.append(i + ": " + hp.getKey() + "=" + hp.getValue() + "\n");
					}
					errors.append("\n");
				}
				if (apiResult.errorObject != null) {
					errors.append("StackTrace: \n");
					// The stack trace is written into the same StringWriter, after all other
					// sections.
					apiResult.errorObject.printStackTrace(new PrintWriter(errors));
				}

				// EXTRA_EMAIL has to be a String array, not a single String.
				sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "ErrorReport");
				sendIntent.putExtra(Intent.EXTRA_TEXT, errors.toString());
				sendIntent.setType("text/plain");
				// A chooser lets the user pick which app sends the report.
				context.startActivity(Intent.createChooser(sendIntent, "chooser"));
			}
		});
		dialogbuilder.show();
	}

	/**
	 * Replaces the last occurrence of a String in another one.
	 *
	 * @param string
	 *            the string which is modified
	 * @param toReplace
	 *            the substring which will be replaced
	 * @param replacement
	 *            the substring replacing toReplace
	 * @return the string with the replaced substring
	 */
	public static String replaceLast(String string, String toReplace, String replacement) {
		// Example: replaceLast("a:b:c", ":", "") gives "a:bc". Without a match the input comes
		// back unchanged.
		int pos = string.lastIndexOf(toReplace);
		if (pos > -1) {
			return string.substring(0, pos)
					+ replacement
					+ string.substring(pos + toReplace.length(), string.length());
		} else {
			return string;
		}
	}

	/**
	 * Determines if network connection is available
	 *
	 * @param context
	 *            needed to access the connectivity service
	 * @return true if network connection available
	 */
	public static boolean haveNetworkConnection(Context context) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = conManager.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// Only WIFI and MOBILE type names count, compared ignoring case. Any other connected
			// type yields false.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Creates a simple webview popup
	 *
	 * @param context
	 *            the context the popup is shown in
	 * @param title
	 *            the title of the popup
	 * @param content
	 *            the html content of the popup
	 */
	public static void showWebviewPopup(Context context, CharSequence title, String content) {
		final Dialog dialog = new Dialog(context);

		// The content view must be set before findViewById, or the webview and close button are
		// not found.
		dialog.setContentView(R.layout.dialog_webview);
		dialog.setCancelable(true);
		dialog.setTitle(title);
		WebView wb = (WebView) dialog.findViewById(R.id.webview);

		// The fifth argument is the history URL. With a null base URL, relative links in content
		// have no site to resolve against.
		wb.loadDataWithBaseURL(null, content, "text/html", "UTF-8", "UTF-8");

		Button close = (Button) dialog.findViewById(R.id.button_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Returns a file from the asset folder as String
	 *
	 * @param context needed to access the assets
	 * @param filename the name of the file within the assets folder
	 * @return the file content, or null if it could not be read
	 */
	public static String getAssetAsString(Context context, String filename) {
		String out = null;
		try {
			InputStream input = context.getAssets().open(filename);

			// Relies on available() returning the whole asset length and on one read filling the
			// buffer.
			int size = input.available();
			byte[] buffer = new byte[size];
			input.read(buffer);
			input.close();

			// Decoded with the platform default charset.
			out = new String(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}
}
