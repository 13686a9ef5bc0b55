/*
 * Checks that when the server fails getAllGrowingAreas while SearchActivity loads, the error
 * dialog's neutral button starts a chooser around a mail intent. The mail's text must carry the
 * error code, the request body, the response headers and the SoapFault's string form under the
 * stack trace.
 */
package de.eldetra.weinziele.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import de.eldetra.weinziele.AppHost;
import de.eldetra.weinziele.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ErrorReportTest extends AppHost {

	@Test
	public void reportButtonMailsTheError() throws Exception {
		server.fail("getAllGrowingAreas");
		SearchActivity form = start(SearchActivity.class);
		awaitWorker();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Android's dialog buttons hand their clicks to the listener through a main-thread
		// message, so the looper must run before the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"bugreports@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// "getAllGrowingAreas{}" is the request SoapObject's toString with no properties added.
		assertTrue(text, text.startsWith("ErrorCode: 1\nbodyOut:\ngetAllGrowingAreas{}"));
		assertTrue(text, text.contains("responseHeader:\n") && text.contains("=text/xml; charset=utf-8\n"));
		assertTrue(text, text.contains("StackTrace: \nSoapFault - faultcode: 'soap:Server' faultstring: "
				+ "'Server was unable to process request: getAllGrowingAreas'"));
	}
}
