/*
 * Gives each test class one StubServer for its lifetime and a connected Wi-Fi network before each
 * test. Static helpers start activities, follow the intents they send, recreate them as a rotation
 * would, wait for their worker threads, and read back alerts and visible texts. A test calls start
 * or next to get a screen and awaitWorker to let its loading finish, then checks alert and texts.
 * awaitWorker idles the main looper, so answers that workers post there are delivered.
 */
package de.eldetra.weinziele;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Host setup for the tests: the stand-in server, a network named as on a device, and what a user
 * does and sees on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	/**
	 * Shared by all tests of a class: it is started once before them and stopped once after them.
	 */
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Runs before every test, so a test that wants no network must call network(false) itself
	 * after this.
	 */
	@Before
	public void connect() {
		network(true);
	}

	/**
	 * Robolectric's default networks have no type name, so a connected one named "WIFI" takes
	 * their place; without it the host has no network at all.
	 */
	public static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the shadow's static table first makes this call replace every network rather
		// than add to them; without it network(false) would leave the defaults in place.
		ReflectionHelpers.<Map<Integer, NetworkInfo>>getStaticField(ShadowConnectivityManager.class,
				"networkTypeToNetworkInfo").clear();
		if (connected) {
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// newInstance takes no type name, so the name is written into the field by reflection.
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		}
	}

	public static <T extends Activity> T start(Class<T> type) {
		// setup runs the activity through create, start, resume and becoming visible, so the
		// returned screen is already showing.
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Starts the activity that the given one asked for last, as the system would.
	 */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when nothing was started or when another class was, comparing the component by its
		// fully qualified class name.
		assertTrue("no " + type.getSimpleName() + " started",
				intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Turns the screen as a rotation does: the activity is destroyed and made anew with its intent.
	 */
	public static <T extends Activity> T turn(T activity) {
		// Reads the controller that built the activity from the shadow's field; recreate destroys
		// this instance, and the returned activity is the new one.
		return ReflectionHelpers.<ActivityController<T>>getField(shadowOf(activity), "controller").recreate().get();
	}

	/**
	 * Opens the activity and turns the screen while it loads: its worker, the thread in the given
	 * field, answers before the first screen is destroyed, and the answer arrives after.
	 */
	public static <T extends Activity> T turnWhileLoading(Class<T> type, Intent intent, String worker)
			throws InterruptedException {
		// Only create runs here, so the first instance is never resumed before it is destroyed.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
		// The named field must hold a Thread that creation started; otherwise the reflective read
		// or the join fails.
		ReflectionHelpers.<Thread>getField(controller.get(), worker).join();
		return controller.recreate().get();
	}

	public static boolean dialogShowing() {
		// Checks every dialog shown so far, not only the latest, so any dialog still open makes
		// this true.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Waits until the worker thread behind the progress dialog shown last has answered on the
	 * main thread, which may already have happened while the activity started.
	 */
	public static void awaitWorker() throws InterruptedException {
		Dialog progress = null;
		// Keeps the last progress dialog in show order; callers must have shown one, or progress
		// stays null and the loop below throws.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = dialog;
			}
		}
		// A 20000 ms deadline bounds the wait, so a worker that never answers fails the test with
		// "worker still running" instead of hanging.
		long end = System.currentTimeMillis() + 20000;
		while (progress.isShowing()) {
			assertTrue("worker still running", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// Idling runs the messages posted to the main thread; the loop ends only once handling
			// them has hidden the progress dialog.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null both when no alert exists and when the latest one is no longer showing, so
		// a dismissed alert reads as none.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * The texts of the visible text views below the given view, in screen order.
	 */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree, so nothing below it is collected.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// An EditText is a TextView, so form fields add their text too, including an empty one
		// (the empty place field in the event form tests).
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Children are visited depth first in index order; this order is what the tests
			// compare as screen order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static List<String> texts(Activity activity) {
		// Starts at the content root that holds the activity's layout.
		return texts(activity.findViewById(android.R.id.content));
	}
}
