/*
 * Shows the details of one vineyard that an earlier screen placed in DataStorage under an integer
 * key passed in the launching intent. onCreate looks the entry up. If it already holds details,
 * fillLayout builds the screen at once; otherwise startLoadingDetails shows a blocking progress
 * dialog and runs run() on a worker thread. That worker stores the API answer in apiResult and
 * signals the handler, which runs on the main thread, reports any failure and then builds the
 * screen from whatever the vineyard holds. Each fillLayout call adds five new sections to the
 * layout, so it is called exactly once on every path.
 */
package de.eldetra.weinziele.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.api.DWIApi;
import de.eldetra.weinziele.api.DWI_VineYard_Api;
import de.eldetra.weinziele.search.types.Vineyard;
import de.eldetra.weinziele.tools.DataStorage;
import de.eldetra.weinziele.tools.Util;
import de.eldetra.weinziele.widget.ListEntry;
import de.eldetra.weinziele.widget.WidgetContainer;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.Toast;
import org.ksoap2.SoapFault;

public class VineyardDetailActivity extends Activity implements Runnable {
	private LinearLayout layout;
	private ProgressDialog progressDialog;
	private Vineyard vineyard;
	/**
	 * Written by the worker thread in run() before it sends the message, and read only afterwards
	 * in handleMessage; null means the API call returned nothing.
	 */
	private DWIApi.ApiResult apiResult;
	/**
	 * Kept only as a reference to the worker started in startLoadingDetails; it is never joined or
	 * interrupted.
	 */
	private Thread loadingThread;
	/**
	 * Key of the shared DataStorage entry; -1 is the intent default and marks a missing extra.
	 */
	private int dataKey = -1;
	// set in onDestroy; a worker that answers later finds the screen gone
	private boolean destroyed = false;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views, while run() on the worker only posts an empty message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// The dialog cannot be cancelled by the user, so once loading has started it closes only
			// here or when the screen is destroyed.
			progressDialog.dismiss();

			if (apiResult != null) {
				// 1 = server fault, 0 = success
				if (apiResult.result == DWIApi.ApiResult.RESULT_ERROR_SOAPFAULT) {
					// The SOAP-fault result code carries the fault object in errorObject, and its
					// faultstring is shown to the user.
					SoapFault fault = (SoapFault) apiResult.errorObject;

					Util.alert(VineyardDetailActivity.this,
							getString(R.string.error_loading_serverfault)
									+ " "
									+ getString(R.string.errorcode)
									+ ": "
									+ fault.faultstring
									+ "\n"
									+ getString(R.string.please_report_error));
				} else if (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
					Log.e("Weinziele", "Error loading Search-Results");
					Util.alert(VineyardDetailActivity.this,
							getString(R.string.error_loading_searchresults)
									+ " "
									+ getString(R.string.errorcode)
									+ ": "
									+ apiResult.result
									+ "\n"
									+ getString(R.string.please_report_error));
				}
			} else {
				Log.e("Weinziele", "API did not return any result");
				Util.alert(VineyardDetailActivity.this,
						getString(R.string.error_loading_noresult) + "\n"
								+ getString(R.string.please_report_error));
			}

			// Reached on every outcome, including errors and a null result, so the screen always
			// shows at least the data the vineyard already had.
			fillLayout();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dataKey = getIntent().getIntExtra(
				"de.eldetra.weinziele.search.VineyardDetailData", -1);

		// A missing extra shows a short toast and closes the screen, while a key with no stored
		// object closes it silently.
		if (dataKey < 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.error_occured), Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			vineyard = (Vineyard) DataStorage.getData(dataKey);

			if (vineyard == null) {
				finish();
			} else {
				Log.d("Weinziele", vineyard.getRowGUID());
				setContentView(R.layout.activity_vineyard_details);
				setTitle(vineyard.getName());
				layout = (LinearLayout) findViewById(R.id.linearLayout);

				// Details absent means a network load; details present means the screen is built
				// right away without the dialog or thread.
				if (!vineyard.containsDetails()) {
					startLoadingDetails();
				} else {
					fillLayout();
				}
			}
		}
	}

	/**
	 * Builds five titled sections, fills them from the vineyard's non-null fields, and then
	 * removes each section whose child count is one or less. No entry is ever added to
	 * grapeVarietyWines here, so that section stays only if its container starts with more than
	 * one child.
	 */
	private void fillLayout() {
		WidgetContainer contactData = new WidgetContainer(
				VineyardDetailActivity.this);
		contactData.setTitle(R.string.contactdata);
		layout.addView(contactData);
		WidgetContainer contactPersons = new WidgetContainer(
				VineyardDetailActivity.this);
		contactPersons.setTitle(R.string.contactpersons);
		layout.addView(contactPersons);
		WidgetContainer firmSurvey = new WidgetContainer(
				VineyardDetailActivity.this);
		firmSurvey.setTitle(R.string.firmsurvey);
		layout.addView(firmSurvey);
		WidgetContainer grapeVarietyWines = new WidgetContainer(
				VineyardDetailActivity.this);
		grapeVarietyWines.setTitle(R.string.grapevariety_and_wines);
		layout.addView(grapeVarietyWines);
		WidgetContainer awards = new WidgetContainer(
				VineyardDetailActivity.this);
		awards.setTitle(R.string.awards);
		layout.addView(awards);

		if (vineyard.getStreet() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.street);
			entry.setValue(vineyard.getStreet());
			contactData.addView(entry);
		}

		// Zip and location share one row; the space is added only when both are present, so zip
		// 1234 with location Foo gives "1234 Foo", and a location alone gives just "Foo".
		if (vineyard.getZipCode() != null || vineyard.getLocation() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.zip_and_city);
			String value = "";

			if (vineyard.getZipCode() != null) {
				value += vineyard.getZipCode();
			}

			if (vineyard.getLocation() != null) {
				if (value.length() > 0) {
					value += " ";
				}

				value += vineyard.getLocation();
			}

			entry.setValue(value);
			contactData.addView(entry);
		}

		if (vineyard.getPhone() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.phone);
			entry.setValue(vineyard.getPhone());
			contactData.addView(entry);
		}

		if (vineyard.getFax() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.fax);
			entry.setValue(vineyard.getFax());
			contactData.addView(entry);
		}

		if (vineyard.getMail() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.mail);
			entry.setValue(vineyard.getMail());
			contactData.addView(entry);
		}

		if (vineyard.getGrowingArea() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.growingarea);
			entry.setValue(vineyard.getGrowingArea());
			contactData.addView(entry);
		}

		if (vineyard.getUri() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.webaddress);
			entry.setValue(vineyard.getUri());
			contactData.addView(entry);
		}

		if (vineyard.getSocialFacebook() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.facebook);
			entry.setValue(vineyard.getSocialFacebook());
			contactData.addView(entry);
		}

		if (vineyard.getSocialTwitter() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.twitter);
			entry.setValue(vineyard.getSocialTwitter());
			contactData.addView(entry);
		}

		if (vineyard.getSocialOther() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.other_social_networks);
			entry.setValue(vineyard.getSocialOther());
			contactData.addView(entry);
		}

		// The separator is added only once the value is non-empty, so if only the second and third
		// persons B and C are set the row reads "B, C" with no leading comma.
		if (vineyard.getContactPerson() != null
				|| vineyard.getContactPerson2() != null
				|| vineyard.getContactPerson3() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.contactpersons);
			String value = "";

			if (vineyard.getContactPerson() != null) {
				value += vineyard.getContactPerson();
			}

			if (vineyard.getContactPerson2() != null) {
				if (value.length() > 0) {
					value += ", ";
				}

				value += vineyard.getContactPerson2();
			}

			if (vineyard.getContactPerson3() != null) {
				if (value.length() > 0) {
					value += ", ";
				}

				value += vineyard.getContactPerson3();
			}

			entry.setValue(value);
			contactPersons.addView(entry);
		}

		if (vineyard.getForeignLanguageOther() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.other_foreignlanguages);
			entry.setValue(vineyard.getForeignLanguageOther());
			contactPersons.addView(entry);
		}

		if (vineyard.getWineTaste() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.winetaste);
			// The stored taste value is turned into display text by the vineyard itself rather
			// than shown as it is.
			entry.setValue(vineyard.getNameFromWineTasteValue(vineyard
					.getWineTaste()));
			firmSurvey.addView(entry);
		}

		if (vineyard.getWineTasteCosts() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.cost);
			String value = vineyard.getNameFromWineTasteCostValue(vineyard
					.getWineTasteCosts());

			// The free-text price is appended to the named cost class, for example "<cost name>,
			// <price label>: 5".
			if (vineyard.getWineTasteCostsText() != null) {
				value += ", " + getString(R.string.priceperperson_in_euro)
						+ ": " + vineyard.getWineTasteCostsText();
			}

			entry.setValue(value);
			firmSurvey.addView(entry);
		}

		if (vineyard.getFirmSurveyText() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.firmsurvey);
			entry.setValue(vineyard.getFirmSurveyText());
			firmSurvey.addView(entry);
		}

		// hasCatering gates the row, but the row is added only if at least one of the three kinds
		// is true, so an empty text adds nothing.
		if (vineyard.hasCatering()) {
			String cateringText = "";

			if (vineyard.hasStraussWirtschaft()) {
				cateringText += getString(R.string.strausswirtschaft);
			}

			if (vineyard.hasRestaurant()) {
				if (cateringText.length() > 0) {
					cateringText += ", ";
				}

				cateringText += getString(R.string.restaurant);
			}

			if (vineyard.hasEstateBottling()) {
				if (cateringText.length() > 0) {
					cateringText += ", ";
				}

				cateringText += getString(R.string.estatebottling);
			}

			if (cateringText.length() > 0) {
				ListEntry entry = new ListEntry(this);
				entry.setName(R.string.cateringtype);
				entry.setValue(cateringText);
				firmSurvey.addView(entry);
			}
		}

		// The three cost rows and the note sit inside this check, so they are not shown when
		// hasOvernight is false even if they are set.
		if (vineyard.hasOvernight()) {
			String overnightText = "";

			if (vineyard.hasHotel()) {
				overnightText += getString(R.string.hotel);
			}

			if (vineyard.hasGuestRoom()) {
				if (overnightText.length() > 0) {
					overnightText += ", ";
				}

				overnightText += getString(R.string.guestroom);
			}

			if (vineyard.hasHolidayApartment()) {
				if (overnightText.length() > 0) {
					overnightText += ", ";
				}

				overnightText += getString(R.string.holidayapartment);
			}

			if (overnightText.length() > 0) {
				ListEntry entry = new ListEntry(this);
				entry.setName(R.string.overnight_accommodations);
				entry.setValue(overnightText);
				firmSurvey.addView(entry);
			}

			if (vineyard.getOvernightCostsEZ() != null) {
				ListEntry entry = new ListEntry(this);
				entry.setName(R.string.overnightcosts_ez);
				entry.setValue(vineyard.getOvernightCostsEZ() + "€ ("
						+ getString(R.string.pernight) + ")");
				firmSurvey.addView(entry);
			}

			if (vineyard.getOvernightCostsDZ() != null) {
				ListEntry entry = new ListEntry(this);
				entry.setName(R.string.overnightcosts_dz);
				entry.setValue(vineyard.getOvernightCostsDZ() + "€ ("
						+ getString(R.string.pernightandperson) + ")");
				firmSurvey.addView(entry);
			}

			if (vineyard.getOvernightCostsFW() != null) {
				ListEntry entry = new ListEntry(this);
				entry.setName(R.string.overnightcosts_fw);
				entry.setValue(vineyard.getOvernightCostsFW() + "€ ("
						+ getString(R.string.pernight) + ")");
				firmSurvey.addView(entry);
			}

			if (vineyard.getOvernightNote() != null) {
				ListEntry entry = new ListEntry(this);
				entry.setName(R.string.note);
				entry.setValue(vineyard.getOvernightNote());
				firmSurvey.addView(entry);
			}
		}

		if (vineyard.getAward() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.awards);
			entry.setValue(vineyard.getAward());
			awards.addView(entry);
		}

		if (vineyard.getMember() != null) {
			ListEntry entry = new ListEntry(this);
			entry.setName(R.string.memberships);
			entry.setValue(vineyard.getMember());
			awards.addView(entry);
		}

		// A section whose child count is one or less shows no entry and is taken out of the layout
		// so that only its title does not remain.
		if (contactData.getChildCount() <= 1) {
			layout.removeView(contactData);
		}

		if (contactPersons.getChildCount() <= 1) {
			layout.removeView(contactPersons);
		}

		if (firmSurvey.getChildCount() <= 1) {
			layout.removeView(firmSurvey);
		}

		if (grapeVarietyWines.getChildCount() <= 1) {
			layout.removeView(grapeVarietyWines);
		}

		if (awards.getChildCount() <= 1) {
			layout.removeView(awards);
		}
	}

	/**
	 * Without a network no load is attempted; the user is alerted and the screen is built from the
	 * partial data.
	 */
	private void startLoadingDetails() {
		if (!Util.haveNetworkConnection(this)) {
			Util.alert(this, getString(R.string.alert_lost_network));
			fillLayout();
		} else {
			// The arguments make the dialog indeterminate and not cancellable, so the back key
			// cannot close it while the worker runs.
			progressDialog = ProgressDialog.show(this,
					getString(R.string.please_wait), getString(R.string.load)
							+ " " + getString(R.string.vineyard) + "...", true,
					false);
			loadingThread = new Thread(this);
			loadingThread.start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Finishing here makes isFinishing true in onDestroy, which removes the shared
				// entry.
				finish();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		// This releases the entry stored under dataKey when the activity is closed, so it must not
		// be read after this point; a screen made anew (rotation) keeps it. A worker still loading
		// is no longer answered.
		destroyed = true;
		// The dialog exists only if a load was started, so it is null on the no-network and
		// preloaded paths.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A rotation recreates the screen without finishing, so the entry stays for the new
		// instance to read under the same key.
		if (isFinishing()) {
			DataStorage.removeData(dataKey);
		}
		super.onDestroy();
	}

	@Override
	public void run() {
		DWI_VineYard_Api api = new DWI_VineYard_Api();
		apiResult = api.getVineyardDetails(vineyard);
		// The message what value 0 is not read by the handler; the result travels through the
		// apiResult field.
		handler.sendEmptyMessage(0);
	}
}
