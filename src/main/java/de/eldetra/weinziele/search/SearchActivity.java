package de.eldetra.weinziele.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.multiselectspinner.widget.MultiSelectSpinner;
import com.multiselectspinner.widget.SingleSelectSpinner;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.api.DWIApi;
import de.eldetra.weinziele.api.DWI_VineYard_Api;
import de.eldetra.weinziele.search.types.GrowingArea;
import de.eldetra.weinziele.search.types.Offer;
import de.eldetra.weinziele.search.types.OffersVector;
import de.eldetra.weinziele.search.types.Vineyard;
import de.eldetra.weinziele.tools.DataStorage;
import de.eldetra.weinziele.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;
import org.ksoap2.SoapFault;

/**
 * The anonymous Handler below keeps a reference to this activity; this annotation only silences
 * the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends Activity implements Runnable {
	
	// Thread-Tasks
	private static final int TASK_IDLE = -1;
	private static final int TASK_LOAD_FORM_DATA = 0;
	private static final int TASK_LOAD_SEARCH_RESULTS = 1;
	// Error Localisations
	private static final int APIERROR_LOCATION_OFFERS = 0;
	private static final int APIERROR_LOCATION_GROWINGAREAS = 1;
	
	// Vars
	private DWI_VineYard_Api api;
	/**
	 * Starts true, so searching is refused until the form data has loaded successfully, including
	 * when onCreate found no network.
	 */
	private boolean loadingFormDataFailed = true;
	private ProgressDialog progressDialog;
	private DWIApi.ApiResult apiResult = null;
	private Thread searchThread;
	private volatile int threadTask = TASK_IDLE;
	private int apiErrorLocation = -1;
	// set in onDestroy; a task that answers later finds the screen gone
	private boolean destroyed = false;
	// Data
	private ArrayList<GrowingArea> growingAreas;
	private ArrayList<Offer> offers;
	private ArrayList<Vineyard> vineyards;
	
	/**
	 * Created while the activity is constructed, so it is bound to the UI thread. All results are
	 * applied in handleMessage, not in run(), because only the UI thread may touch the views and
	 * dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// Every message comes from a task started by startTask, which always shows this dialog
			// first. A TASK_IDLE message only closes the dialog.
			progressDialog.dismiss();
			switch (msg.arg1) {
				case TASK_LOAD_FORM_DATA:
					loadFormDataFinished();
					break;
				case TASK_LOAD_SEARCH_RESULTS:
					loadSearchResultsFinished();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		api = new DWI_VineYard_Api();
		
		// Check for network connection first
		if (!Util.haveNetworkConnection(this)) {
			// No connection...
			Util.alert(this, getString(R.string.alert_no_network));
			SingleSelectSpinner spinner_growingAreas = (SingleSelectSpinner) findViewById(R.id.search_form_growingAreas);
			MultiSelectSpinner spinner_offers = (MultiSelectSpinner) findViewById(R.id.search_form_offers);
			spinner_growingAreas.setEnabled(false);
			spinner_offers.setEnabled(false);
		} else {
			// We have network connection, so start asynchronous loading from webservice
			startTask(TASK_LOAD_FORM_DATA, R.string.prepare_form);
		}
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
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

	public void clickHandler(View v) {
		switch (v.getId()) {
			case R.id.search_form_button_search:
				if (loadingFormDataFailed) {
					Util.alert(this, getString(R.string.cannot_start_search));
					return;
				} else {
					if (!Util.haveNetworkConnection(this)) {
						Util.alert(this, getString(R.string.alert_lost_network));
					} else {
						startTask(TASK_LOAD_SEARCH_RESULTS, R.string.execute_search);
					}
				}
				break;
		}
	}
	
	/**
	 * @param task Task to run in the background thread (one of the TASK_ constants)
	 * @param userMessage String-Resource that will be shown to the user in a dialog while loading
	 * @return TRUE if thread was started OK| or FALSE if there is a thread that already loading
	 */
	private boolean startTask(int task, int userMessage) {
		// Both checks are needed because threadTask returns to TASK_IDLE slightly before the
		// thread dies, just before its result message is sent. A second request during loading
		// only logs, and callers ignore the false result.
		if (threadTask == TASK_IDLE && (searchThread == null || !searchThread.isAlive())) {
			threadTask = task;
			// The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
			// the thread runs; only the handler dismisses it.
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(userMessage), true, false);
			searchThread = new Thread(this);
			searchThread.start();
			return true;
		} else {
			Log.e("Weinziele", "There is still another task running!");
			return false;
		}
	}
	
	/**
	 * This function loads all needed Form-Data like the list of available offers
	 * and the list of all growing-areas in this country.
	 */
	private void loadFormData() {
		// Load List of all Growing-Areas
		apiResult = api.getGrowingAreas(this);
		// Result 0 means success. Loading stops at the first failure, so offers are never
		// requested if growing areas fail. apiErrorLocation records which call failed so the alert
		// can name it.
		if (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
			apiErrorLocation = APIERROR_LOCATION_GROWINGAREAS;
		} else {
			// Load Successfull, Get Data
			growingAreas = (ArrayList<GrowingArea>)apiResult.parsedResult;
			// Load List of all Offers
			apiResult = api.getOffers(this);
			if (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
				apiErrorLocation = APIERROR_LOCATION_OFFERS;
			} else {
				// Load Successful, Get Data
				offers = (ArrayList<Offer>)apiResult.parsedResult;
			}
		}
	}
	
	/**
	 * Will be called from handler if loading was finished.
	 */
	private void loadFormDataFinished() {
		// Check for error while loading
		if (apiResult == null) {
			// Unkown Error
			loadingFormDataFailed = true;
			Log.e("Weinziele", "API did not return any result");
			Util.alert(this, getString(R.string.error_loading_noresult)+"\n"+getString(R.string.please_report_error));
		} else if (apiResult.result == DWIApi.ApiResult.RESULT_SUCCESS) {
			// Load OK
			loadingFormDataFailed = false;
		} else {
			// Load Error
			loadingFormDataFailed = true;
			// Result 1 is handled as a server fault, and errorObject is cast to SoapFault without
			// a check.
			if (apiResult.result == DWIApi.ApiResult.RESULT_ERROR_SOAPFAULT) {
				// Webservice returned server error
				SoapFault fault = (SoapFault)apiResult.errorObject;
				Util.alertError(this, getString(R.string.error_loading_serverfault)+" "+getString(R.string.errorcode)+": "+fault.faultstring+"\n"+getString(R.string.please_report_error), apiResult);
			} else {
				// Other error
				if (apiErrorLocation == APIERROR_LOCATION_GROWINGAREAS && apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
					// Error while loading the growing-areas
					Log.e("Weinziele", "Error loading Growing-Areas");
					Util.alertError(this,  getString(R.string.error_loading_growingareas)+" "+getString(R.string.errorcode)+": "+apiResult.result+"\n"+getString(R.string.please_report_error), apiResult);
				} else if (apiErrorLocation == APIERROR_LOCATION_OFFERS && apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
					// Error while loading the offers
					Log.e("Weinziele", "Error loading Offers");
					Util.alertError(this, getString(R.string.error_loading_offers)+" "+getString(R.string.errorcode)+": "+apiResult.result+"\n"+getString(R.string.please_report_error), apiResult);
				} else {
					// Other error
					Log.e("Weinziele", "Error while Unknown Action");
					Util.alertError(this, getString(R.string.error_loading_unknown)+" "+getString(R.string.errorcode)+": "+apiResult.result+"\n"+getString(R.string.please_report_error), apiResult);
				}
			}
		}
		
		// Check if we have an error while loading data
		if (loadingFormDataFailed) {
			// Loading Error
			SingleSelectSpinner spinner_growingAreas = (SingleSelectSpinner) findViewById(R.id.search_form_growingAreas);
			MultiSelectSpinner spinner_offers = (MultiSelectSpinner) findViewById(R.id.search_form_offers);
			spinner_growingAreas.setEnabled(false);
			spinner_offers.setEnabled(false);
		} else {
			// Loading OK
			SingleSelectSpinner spinner_growingAreas = (SingleSelectSpinner) findViewById(R.id.search_form_growingAreas);
			// growingAreas and offers are both set here, because this branch runs only when both
			// calls returned 0.
			ArrayAdapter<GrowingArea> adapterGrowingAreas = new ArrayAdapter<GrowingArea>(this, android.R.layout.simple_spinner_item, growingAreas);
			spinner_growingAreas.setAdapter(adapterGrowingAreas);
			spinner_growingAreas.setTitle(getString(R.string.growingarea));
			spinner_growingAreas.setIcon(R.drawable.ic_launcher);
			
			MultiSelectSpinner spinner_offers = (MultiSelectSpinner) findViewById(R.id.search_form_offers);
			ArrayAdapter<Offer> adapterOffers = new ArrayAdapter<Offer>(this, android.R.layout.simple_spinner_item, offers);
			spinner_offers.setAdapter(adapterOffers);
			spinner_offers.setTitle(getString(R.string.offers));
			spinner_offers.setIcon(R.drawable.ic_launcher);
			
			loadingFormDataFailed = false;
		}
	}
	
	/**
	 * This function will execute the search-action and load the needed data from API
	 */
	private void loadSearchResults() {
		// Cleared first so a previous search's data is never reused. A null apiResult later
		// produces the "no result" alert.
		vineyards = null;
		apiResult = null;
		// Load Search-Form Data
		EditText fName = (EditText)findViewById(R.id.search_form_name);
		EditText fCity = (EditText)findViewById(R.id.search_form_city);
		EditText fPLZFrom = (EditText)findViewById(R.id.search_form_plz_from);
		EditText fPLZTo = (EditText)findViewById(R.id.search_form_plz_to);
		SingleSelectSpinner fGrowingArea = (SingleSelectSpinner)findViewById(R.id.search_form_growingAreas);
		MultiSelectSpinner fOffers = (MultiSelectSpinner)findViewById(R.id.search_form_offers);
		CheckBox fForeignLanguage = (CheckBox)findViewById(R.id.search_form_foreign_language);
		// Process MultiSelect Data
		int growingArea = ((GrowingArea)fGrowingArea.getSelectedItem()).getId();
		// Each selected offer contributes its getValue(). With no selection the vector stays empty
		// and strAngebot is omitted.
		ArrayList<Object> offerItems = fOffers.getSelectedItems();
		OffersVector offersVector = new OffersVector();
		for (Object o : offerItems) {
			Offer offer = (Offer)o;
			offersVector.add(offer.getValue());
		}
		// Prepare Request Properties
		HashMap<String, Object> properties = new HashMap<String, Object>();
		// Text fields are sent as typed, including empty strings.
		properties.put("strWeingut", fName.getText().toString());
		properties.put("strOrt", fCity.getText().toString());
		properties.put("strPlzVon", fPLZFrom.getText().toString());
		properties.put("strPlzBis", fPLZTo.getText().toString());
		if (growingArea != -1) { properties.put("strAnbaugebiet", String.valueOf(growingArea)); }
		if (offersVector.size() > 0) { properties.put("strAngebot", offersVector); }
		// Sent as the string "true" or "false".
		properties.put("strFremdsprache", Boolean.toString(fForeignLanguage.isChecked()));
		
		// Execute Search-Request on API
		apiResult = api.getVineyards(properties);
	}
	
	/**
	 * Will be called by asynchronous task when loading of search-results was finished
	 */
	private void loadSearchResultsFinished() {
		// Check for successfull execution
		if (apiResult != null && apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS) {
			// Error while loading data
			if (apiResult.result == DWIApi.ApiResult.RESULT_ERROR_SOAPFAULT) {
				// Error reported by Server
				SoapFault fault = (SoapFault)apiResult.errorObject;
				Util.alertError(this, getString(R.string.error_loading_serverfault)+" "+getString(R.string.errorcode)+": "+fault.faultstring+"\n"+getString(R.string.please_report_error), apiResult);
			} else {
				// Error with other reason
				Log.e("Weinziele", "Error loading Search-Results");
				Util.alertError(this, getString(R.string.error_loading_searchresults)+" "+getString(R.string.errorcode)+": "+apiResult.result+"\n"+getString(R.string.please_report_error), apiResult);
			}
		} else if (apiResult == null) {
			// No information about previous action
			Log.e("Weinziele", "API did not return any result");
			Util.alert(this, getString(R.string.error_loading_noresult)+"\n"+getString(R.string.please_report_error));
		} else {
			// Load was successfull
			vineyards = (ArrayList<Vineyard>)apiResult.parsedResult;
			if (vineyards.isEmpty()) {
				// No Vineyards for this search request
				Util.alert(this, getString(R.string.no_vineyards_found));
			} else {
				// Start intent to show results
				Intent intent = new Intent(this, SearchResultsActivity.class);
				// Only an int key from DataStorage goes into the intent. SearchResultsActivity
				// fetches the list with it and removes it in onDestroy.
				intent.putExtra("de.eldetra.weinziele.search.SearchResultsData", DataStorage.putData(vineyards));
				startActivity(intent);
			}
		}
	}

	/**
	 * Will be used as asynchronous task to load data from API and store it to vars
	 */
	@Override
	public void run() {
		switch (threadTask) {
			case TASK_LOAD_FORM_DATA:
				loadFormData();
				break;
			case TASK_LOAD_SEARCH_RESULTS:
				loadSearchResults();
				break;
			default:
				Log.i("Weinziele", "No Task!");
				break;
		}
		// Notify handler that loading data was finished
		Message msg = new Message();
		// The task id is copied into the message before threadTask is reset, so the handler still
		// knows which task finished.
		msg.arg1 = threadTask;
		// The reset happens before the message is queued, so a task started once the handler has
		// run is not refused. startTask also checks isAlive().
		threadTask = TASK_IDLE;
		handler.sendMessage(msg);
	}
	
}
