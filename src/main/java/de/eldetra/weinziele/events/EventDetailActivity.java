package de.eldetra.weinziele.events;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.api.DWIApi;
import de.eldetra.weinziele.api.DWI_EventCalendar_Api;
import de.eldetra.weinziele.events.types.Event;
import de.eldetra.weinziele.tools.DataStorage;
import de.eldetra.weinziele.tools.Util;

import java.text.DateFormat;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;
import org.ksoap2.SoapFault;

/**
 * Activity to display all details of an event
 * 
 */
@SuppressLint("HandlerLeak")
public class EventDetailActivity extends Activity implements Runnable {
	/**
	 * the event
	 */
	private Event event;

	/**
	 * the actual thread
	 */
	private Thread loadingThread;
	/**
	 * the actual progress-dialog to show
	 */
	private ProgressDialog progressDialog;
	/**
	 * the respone; for loading from web
	 */
	private DWIApi.ApiResult apiResult;

	private TextView title;
	private TextView date;
	private TextView time;
	private TextView address;
	private TextView costs;
	private TextView content;
	private TextView contactDescription;
	private TextView web;
	private TextView mail;

	/**
	 * key for DataStorage
	 */
	private int dataKey = -1;

	/**
	 * set in onDestroy; a worker that answers later finds the screen gone
	 */
	private boolean destroyed = false;

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views. Unless the screen
	 * is gone, it always dismisses the dialog and then fills the layout, so data already in the
	 * event is shown even after an error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed)
				return;
			progressDialog.dismiss();

			if (apiResult != null) {
				if (apiResult.result == DWIApi.ApiResult.RESULT_ERROR_SOAPFAULT) {
					// Code 1 means errorObject holds a SoapFault. Any other non-zero code is shown
					// only as a number.
					SoapFault fault = (SoapFault) apiResult.errorObject;

					Util.alert(EventDetailActivity.this,
							getString(R.string.error_loading_serverfault) + " "
									+ getString(R.string.errorcode) + ": "
									+ fault.faultstring + "\n"
									+ getString(R.string.please_report_error));
				} else if (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
					Log.e("Weinziele", "Error loading Search-Results");
					Util.alert(EventDetailActivity.this,
							getString(R.string.error_loading_searchresults)
									+ " " + getString(R.string.errorcode)
									+ ": " + apiResult.result + "\n"
									+ getString(R.string.please_report_error));
				}
			} else {
				Log.e("Weinziele", "API did not return any result");
				Util.alert(EventDetailActivity.this,
						getString(R.string.error_loading_noresult) + "\n"
								+ getString(R.string.please_report_error));
			}

			fillLayout();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The caller must put the DataStorage key under this extra name. A missing extra gives -1
		// and closes the screen.
		dataKey = getIntent().getIntExtra(
				"de.eldetra.weinziele.search.VineyardDetailData", -1);
		// finish() does not return from onCreate. The else branches are what keep the views from
		// being set up without an event.
		if (dataKey < 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.error_occured), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			event = (Event) DataStorage.getData(dataKey);

			if (event == null) {
				finish();
			} else {
				setContentView(R.layout.activity_event_details);

				setTitle(event.getEventName());

				// init GUI-Elements
				title = (TextView) findViewById(R.id.eventDetails_title);
				date = (TextView) findViewById(R.id.eventDetails_date);
				time = (TextView) findViewById(R.id.eventDetails_time);
				address = (TextView) findViewById(R.id.eventDetails_address);
				costs = (TextView) findViewById(R.id.eventDetails_costs);
				content = (TextView) findViewById(R.id.eventDetails_content);
				contactDescription = (TextView) findViewById(R.id.eventDetails_contactdescription);
				web = (TextView) findViewById(R.id.eventDetails_web);
				mail = (TextView) findViewById(R.id.eventDetails_mail);

				// Only the network path shows the progress dialog. An event that already has
				// details is drawn directly.
				if (!event.containsDetails())
					startLoadingDetails();
				else
					fillLayout();
			}
		}
	}

	private void fillLayout() {
		/*
		 * Prepare data for display (bind them together...)
		 */
		String tmpDateText = "";
		// The date line appears only for a single day (from equals to) or a full range. A start
		// without an end leaves it empty, so it is hidden.
		if (event.getDateFrom() != null) {
			if (event.getDateFrom().equals(event.getDateTo())) {
				tmpDateText += getString(R.string.atthe) + " "
						+ DateFormat.getDateInstance().format(
								event.getDateFrom());
			} else if (event.getDateTo() != null) {
				tmpDateText += getString(R.string.fromthe) + " "
						+ DateFormat.getDateInstance().format(
								event.getDateFrom())
						+ " "
						+ getString(R.string.till_the)
						+ " "
						+ DateFormat.getDateInstance().format(
								event.getDateTo());
			}
		}

		String tmpTimeText = "";
		// Same rule as the date: a start time without an end time shows nothing.
		if (event.getTimeFrom() != null) {
			if (event.getTimeFrom().equals(event.getTimeTo())) {
				tmpTimeText += getString(R.string.at) + " "
						+ DateFormat.getTimeInstance().format(
								event.getTimeFrom());
			} else if (event.getTimeTo() != null) {
				tmpTimeText += getString(R.string.from)
						+ " "
						+ DateFormat.getTimeInstance().format(
								event.getTimeFrom())
						+ " "
						+ getString(R.string.till)
						+ " "
						+ DateFormat.getTimeInstance()
								.format(event.getTimeTo());
			}
		}

		// create address
		StringBuilder tmpAddress = new StringBuilder();
		// "In 57600 Kirn"
		if (event.getZipCode() != null)
			tmpAddress.append(getString(R.string.in)).append(" ")
					.append(event.getZipCode()).append(" ");

		// The address is HTML, with the place in bold and line breaks, and it is rendered through
		// Html.fromHtml.
		if (event.getLocation() != null)
			tmpAddress.append("<b>").append(event.getLocation())
					.append("</b><br/>");

		if (event.getCountry() != null)
			tmpAddress.append(event.getCountry()).append("<br/>");

		if (event.getArea() != null)
			tmpAddress.append(getString(R.string.growingarea)).append(": ")
					.append(event.getArea()).append("</b><br/>");
		String tmpAddressText = tmpAddress.toString();

		// Create Costs-String
		String tmpCostsText = "";
		// -1 means no cost is given, and then the costs line is hidden.
		if (event.getCosts() != -1)
			tmpCostsText = getString(R.string.cost) + ": " + event.getCosts()
					+ "\u20ac";

		/*
		 * finally show all Data
		 */
		if (event.getEventName() == null)
			title.setVisibility(View.GONE);
		else
			title.setText(event.getEventName());

		if (tmpDateText.length() < 1)
			date.setVisibility(View.GONE);
		else
			date.setText(tmpDateText);

		if (tmpTimeText.length() < 1)
			time.setVisibility(View.GONE);
		else
			time.setText(tmpTimeText);

		if (tmpAddressText.length() < 1)
			address.setVisibility(View.GONE);
		else
			address.setText(Html.fromHtml(tmpAddressText));

		if (tmpCostsText.length() < 1)
			costs.setVisibility(View.GONE);
		else
			costs.setText(tmpCostsText);

		if (event.getContent() == null)
			content.setVisibility(View.GONE);
		else
			content.setText(event.getContent() + "\n");

		if (event.getContactDescription() == null)
			contactDescription.setVisibility(View.GONE);
		else
			contactDescription.setText(event.getContactDescription());

		if (event.getUrl() == null)
			web.setVisibility(View.GONE);
		else
			web.setText(event.getUrl());

		if (event.getMail() == null)
			mail.setVisibility(View.GONE);
		else
			mail.setText(event.getMail());
	}

	/**
	 * load data
	 */
	private void startLoadingDetails() {
		// check if network is available
		if (!Util.haveNetworkConnection(EventDetailActivity.this)) {
			// Without a network connection, only what the event already holds is shown, and no
			// request is made.
			Util.alert(EventDetailActivity.this,
					getString(R.string.alert_lost_network));
			fillLayout();
		} else {
			// create ProgressDialog
			progressDialog = ProgressDialog.show(EventDetailActivity.this,
					getString(R.string.please_wait),
					getString(R.string.load) + " " + getString(R.string.event)
							+ "...", true, false);

			// start loading on own thread
			loadingThread = new Thread(this);
			loadingThread.start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// This activity owns the stored event and removes it when the screen is closed, so
		// DataStorage does not keep it after the screen is gone. A screen destroyed only to be made
		// anew (rotation) keeps it for the new one. A worker still loading is no longer answered.
		destroyed = true;
		if (progressDialog != null)
			progressDialog.dismiss();
		if (isFinishing())
			DataStorage.removeData(dataKey);
		super.onDestroy();
	}

	/**
	 * create a new API-object and load the data
	 */
	@Override
	public void run() {
		// load Details
		DWI_EventCalendar_Api api = new DWI_EventCalendar_Api();
		// Runs on the worker thread. The result is read only after the handler message, on the UI
		// thread.
		apiResult = api.getEventDetails(event);

		// load finished, inform handler
		handler.sendEmptyMessage(0);
	}
}
