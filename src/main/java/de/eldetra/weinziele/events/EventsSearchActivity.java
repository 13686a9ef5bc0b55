package de.eldetra.weinziele.events;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.multiselectspinner.widget.SingleSelectSpinner;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.api.DWIApi;
import de.eldetra.weinziele.api.DWI_EventCalendar_Api;
import de.eldetra.weinziele.events.types.Event;
import de.eldetra.weinziele.events.types.KindOfEvent;
import de.eldetra.weinziele.events.types.Region;
import de.eldetra.weinziele.tools.DataStorage;
import de.eldetra.weinziele.tools.Util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.holoeverywhere.ArrayAdapter;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.DatePickerDialog;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.DatePicker;
import org.ksoap2.SoapFault;

///
/// \brief      This Class manages the search for Events.
///

@SuppressLint("HandlerLeak")
public class EventsSearchActivity extends Activity implements Runnable{

	//
	// Private Fields
	//
	
	/// Tasks for the background thread
	private static final int
	TASK_IDLE = -1,
	TASK_LOAD_FORM_DATA = 0,
	TASK_LOAD_SEARCH_RESULTS = 1;
	
	/// Locations within the API where loading failed
	private static final int
	APIERROR_LOCATION_REGIONS = 0,
	APIERROR_LOCATION_KINDSOFEVENT = 1;
	
	/// API for fetching the information
	private DWI_EventCalendar_Api api;
	
	/// Regions and Kinds of Event to be chosen in fields
	private ArrayList<Region> regions = null;
	private ArrayList<KindOfEvent> kindsOfEvent = null;
	
	/// Returned Array of Events Data from Server
	private ArrayList<Event> events = null;
	
	/// Flag Indicating if Loading of Data from Online-Api was successful
	private boolean loadingFormDataFailed = true;
	
	/// Current API-Result
	private DWIApi.ApiResult apiResult = null;
	
	/// Thread
	private Thread searchThread;
	
	/// ProgressDialog
	private ProgressDialog progressDialog;
	
	/// Current Task for Thread
	private volatile int threadTask = TASK_IDLE;
	
	/// Set in onDestroy; a task that answers later finds the screen gone
	private boolean destroyed = false;
	
	/// Location within API to determine, where API returned an error while loading
	private int apiErrorLocation = -1;
	
	/// Date-Picker
	private EditText txtDatePicker;
	
	/// Calendar
	private Calendar datePickerCalendar = Calendar.getInstance();
	
	//
	// Methods
	//
	
	
	@Override
	
    /**
     * 	Method executed on Activity creation
     */
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events);
		
				// Enable ActionBar Home Button
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);

				// Initialize API
				api = new DWI_EventCalendar_Api();
	            
	            // Initialize Datepicker Text-View and Button
	            txtDatePicker = (EditText) findViewById(R.id.search_form_date); 
	            // Fill the field before the first click. The calendar starts at the current date,
	            // so today is shown and searched by default.
	            reloadDatepickerText();
	            txtDatePicker.setOnClickListener( new View.OnClickListener(){

	    			@Override
					public void onClick(View v) {
	    				// The dialog opens on the last chosen date. The picker's month is
	    				// zero-based like Calendar.MONTH, so it is passed through unchanged.
	    				new DatePickerDialog(EventsSearchActivity.this, new DatePickerDialog.OnDateSetListener(){

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// Only the date fields change. The time of day stays at creation
								// time, and the query never reads it.
								datePickerCalendar.set(Calendar.YEAR, year);
			                    datePickerCalendar.set(Calendar.MONTH, monthOfYear);
			                    datePickerCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			                    reloadDatepickerText();								
							}	    					
	    				},
	    				datePickerCalendar.get(Calendar.YEAR),
	    				datePickerCalendar.get(Calendar.MONTH),
	    				datePickerCalendar.get(Calendar.DAY_OF_MONTH))
	    				.show();						
					}
	    		});
	            
	            // Preload Search-Helper Data: Regions, Kinds of Event
				if (!Util.haveNetworkConnection(this)){
					// No network connection
					Util.alert(this, getString(R.string.alert_no_network));
					// Without a network the spinners are never filled. loadingFormDataFailed keeps
					// its initial true, so the search button only shows a "cannot start" alert.
					final SingleSelectSpinner spinner_region = (SingleSelectSpinner) findViewById(R.id.search_form_region);
					final SingleSelectSpinner spinner_kindOfEvent = (SingleSelectSpinner) findViewById(R.id.search_form_kindOfEvent);
					spinner_region.setEnabled(false);
					spinner_kindOfEvent.setEnabled(false);				
				}
				// no problem with network, load and prepare form-data
				else{
					// Regions and kinds of event load on the worker thread. The spinners are
					// filled later by the handler on the UI thread.
					startTask(TASK_LOAD_FORM_DATA, R.string.prepare_form);
	        	}
	}
	
	@Override
	
	/**
	 * 	Closes the dialog of a task still running, whose answer is then ignored
	 */
	
	protected void onDestroy() {
		destroyed = true;
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	
	/**
	 * 	This method reloads the value displayed in the datepicker-button
	 */
	
	private void reloadDatepickerText(){
		// Update Datepicker-Button Text
		txtDatePicker.setText(DateFormat.getDateInstance().format(datePickerCalendar.getTime()));
	}
	
	@Override
	
    /**
     * 	Event-Handler for Action-Bar Actions (Button-Presses)
     * 	@param item Selected Menu-Item
     */
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret = true;
		
		switch(item.getItemId()) {
			case android.R.id.home:
			// Home-Button in Action Bar pressed
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	/**
	 * 	Event-Handler for Button-Presses
	 * 
	 * 	@param v View of Button
	 */
	
	public void clickHandler(View v) {
		// Handlers for all Button Actions
		switch(v.getId()) {
		case R.id.search_form_button_search:
			// User clicked on search-button
			if(loadingFormDataFailed){
				// Search cannot be started
				Util.alert(this, getString(R.string.cannot_start_search));
				// This break skips the search entirely. A search starts only after the form data
				// loaded successfully.
				break;
			}
			// form data loaded, check network before starting search
			if (!Util.haveNetworkConnection(this)){
				// Connection lost
				Util.alert(this, getString(R.string.alert_lost_network));
			}
			else {
				// network available, start search
				startTask(TASK_LOAD_SEARCH_RESULTS, R.string.execute_search);
			}
			break;
		}
	}
	
	/**
	 * 	Method starts the background Thread for the given task
	 * 	Displays Progress-Dialog while operation is proceeding
	 */
	
	private boolean startTask(int task, int userMessage) {
		// Only one task runs at a time. threadTask goes back to TASK_IDLE at the end of run(),
		// before the result message is sent.
		boolean started = true;
		// Thread Idle and not Alive?
		if (threadTask == TASK_IDLE && (searchThread == null || searchThread.isAlive() == false)) {
			// Set task for thread
			threadTask = task;
        	
        	// Show Progress-Bar
			progressDialog = ProgressDialog.show(this, getString(R.string.please_wait), getString(userMessage), true, false); 
			
        	// Create Search Thread 
	    	searchThread = new Thread(this);
	    	searchThread.start();
		}
		else{
			// A refused task is only logged. The callers in this class ignore the returned false.
			Log.e("Weinziele", "There is still another task running!");
	        started = false;
		}
		return started;
	}
	
	/**
	 * 	Method for Loading search form-relevant data.
	 *  Retrieves Regions and Kinds of Event for Search-Form from Weinziele-API
	 */
	
    private void loadFormData() {
    	
		//
		// Load Regions (winegrowing) from server
		//
    	apiResult = api.getRegions(this);
    	
		// result 0 means success
		if(apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS){
			// If regions fail, kinds of event are never requested. apiErrorLocation records which
			// call failed, so loadFormDataFinished can pick the message.
			apiErrorLocation = APIERROR_LOCATION_REGIONS;
		}
		else{
			// A result of 0 is taken to mean parsedResult holds the region list.
			regions = (ArrayList<Region>) apiResult.parsedResult;	
			
			//
			// Load KindsOfEvent from server
			//
			apiResult = api.getKindsOfEvent(this);
			
			if (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS){
				apiErrorLocation = APIERROR_LOCATION_KINDSOFEVENT;
			}
			else {
				kindsOfEvent = (ArrayList<KindOfEvent>) apiResult.parsedResult;
			}
		}
    }
    
	/**
	 * 	This method processes the loadFormData()-step.
	 *  Here, the Spinners for choosing Regions and Kinds of Event are prepared and displayed.
	 */
	
    private void loadFormDataFinished(){
    	//
	    // Check for errors
	    //
		if(apiResult != null){
			// apiResult holds the outcome of whichever request ran last, so a non-zero value means
			// that request failed.
			if(apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS){
				loadingFormDataFailed = true;
				
				// result 1 is a server-side SOAP fault
				if(apiResult.result == DWIApi.ApiResult.RESULT_ERROR_SOAPFAULT){
		    		// Result 1 carries a SoapFault in errorObject, and its faultstring is shown to
		    		// the user.
		    		SoapFault fault = (SoapFault) apiResult.errorObject;
		    		Util.alertError(this, getString(R.string.error_loading_serverfault) + " " + getString(R.string.errorcode) + ": " + fault.faultstring +"\n" + getString(R.string.please_report_error), apiResult);
				}
				else {
					if((apiErrorLocation == APIERROR_LOCATION_REGIONS) && (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS)){
			    		Log.e("Weinziele", "Error loading Regions");
			    		Util.alertError(this, getString(R.string.error_loading_regions) + " " + getString(R.string.errorcode) +  ": " + apiResult.result+"\n" + getString(R.string.please_report_error), apiResult);
						} 
			    	else if ((apiErrorLocation == APIERROR_LOCATION_KINDSOFEVENT) && (apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS)){
			    		Log.e("Weinziele", "Error loading KindsOfEvent");
			    		Util.alertError(this, getString(R.string.error_loading_kindsofevent) + " " + getString(R.string.errorcode) + ": " + apiResult.result +"\n" + getString(R.string.please_report_error), apiResult);
			    	}
			    	else {
			    		Log.e("Weinziele", "Error while Unknown Action");
			    		Util.alertError(this, getString(R.string.error_loading_unknown)  + " " + getString(R.string.errorcode) +  ": " + apiResult.result+"\n" + getString(R.string.please_report_error), apiResult); 
			    	}
		    	}
			}
			else{
				loadingFormDataFailed = false;
			}
		}
	    else{
	    	Log.e("Weinziele", "API did not return any result");
	    	Util.alert(this, getString(R.string.error_loading_noresult) + "\n" + getString(R.string.please_report_error));
	    	loadingFormDataFailed = true;
	    }
		// On any failure both spinners are disabled. They never get an adapter, which leaves the
		// search blocked.
		if(loadingFormDataFailed == true){
			// Loading Form Data has failed, disable objects
			// Get Objects
			final SingleSelectSpinner spinner_region = (SingleSelectSpinner) findViewById(R.id.search_form_region);
			final SingleSelectSpinner spinner_kindOfEvent = (SingleSelectSpinner) findViewById(R.id.search_form_kindOfEvent);
			spinner_region.setEnabled(false);
			spinner_kindOfEvent.setEnabled(false);
		}
		else{
		    //
		    // Region-Spinner
		    //
			// Get the Regions-Spinner from the Layout
	        final SingleSelectSpinner spinner_region = (SingleSelectSpinner) findViewById(R.id.search_form_region);
	        
	        // Instantiate an ArrayAdapter (needs context, id of a layout-XML, and an array to represent the data)
	        ArrayAdapter<Region> adapterRegions = new ArrayAdapter<Region>(this,android.R.layout.simple_spinner_item,regions);  
	        
	        // Set the ArrayAdapter to the Spinner
	        spinner_region.setAdapter(adapterRegions);
	        spinner_region.setTitle(getString(R.string.winegrowing_region));
	        spinner_region.setIcon(R.drawable.ic_launcher);
	
	        //
	        // kindOfEvent-Spinner
	        //
	        // Get the Spinner from the Layout
	        final SingleSelectSpinner spinner_kindOfEvent = (SingleSelectSpinner) findViewById(R.id.search_form_kindOfEvent);
	        
	        // Insantiate an ArrayAdapter (needs context, id of a layout-XML, and an array to represent the data)
	        ArrayAdapter<KindOfEvent> adapterKindsOfEvent = new ArrayAdapter<KindOfEvent>(this,android.R.layout.simple_spinner_item,kindsOfEvent);
	        
	        // Set the ArrayAdapter to the Spinner
	        spinner_kindOfEvent.setAdapter(adapterKindsOfEvent);
	        spinner_kindOfEvent.setTitle(getString(R.string.kindofevent));
	        spinner_kindOfEvent.setIcon(R.drawable.ic_launcher);
	        loadingFormDataFailed = false;
		}
    }
    
	/**
	 * 	This method sends an Event-Query to the API to retrieve events
	 */
	
    private void loadSearchResults() {

		// Clear the previous search first. If no result is stored, loadSearchResultsFinished
		// reports "no result" instead of showing stale events.
		events = null;
		apiResult = null;
		
		// Retrieve form-information from View
	    final SingleSelectSpinner fKindOfEvent = (SingleSelectSpinner) findViewById(R.id.search_form_kindOfEvent);
	    final SingleSelectSpinner fRegion = (SingleSelectSpinner) findViewById(R.id.search_form_region);
	    final EditText fPlace = (EditText) findViewById(R.id.search_form_place);
	    // The spinners have adapters only after form data loaded, and the search button is blocked
	    // otherwise, so a selection is expected here. An id of -1 means no filter.
	    int kindOfEvent = ((KindOfEvent) fKindOfEvent.getSelectedItem()).getId();
	    int region = ((Region) fRegion.getSelectedItem()).getId();

	    HashMap<String, Object> properties = new HashMap<String, Object>();

	    // An id of -1 is left out of the query rather than sent.
	    if (kindOfEvent != -1) {
	    	properties.put("kindOfEvent", String.valueOf(kindOfEvent));
	    }
	    if (region != -1) {
	    	properties.put("region", String.valueOf(region));
	    }
	    // The place text is always sent, even when blank. The ids go as Strings, while the date
	    // parts go as Integers.
	    properties.put("place", fPlace.getText().toString());
	    properties.put("year", datePickerCalendar.get(Calendar.YEAR));
	    // We add 1 to the month, as Java counts January at 0.
	    properties.put("month", datePickerCalendar.get(Calendar.MONTH) + 1);
	    properties.put("day", datePickerCalendar.get(Calendar.DAY_OF_MONTH));
		
		// Send Query (Search-Request) to Weinziele-API on Server
	    apiResult = api.getEvents(properties);
    }
    
    /**
     * Runs on the UI thread after loadSearchResults(). A non-zero result or a null result raises
     * an alert. Otherwise an empty list shows "no events", and a non-empty list opens the results
     * screen.
     */
    private void loadSearchResultsFinished() {
    	
	    //
	    // Check for errors
	    //
		
	    if(apiResult != null && apiResult.result != DWIApi.ApiResult.RESULT_SUCCESS){
	    	
	    	if (apiResult.result == DWIApi.ApiResult.RESULT_ERROR_SOAPFAULT) {
	    		SoapFault fault = (SoapFault) apiResult.errorObject;
	    		Util.alertError(this, getString(R.string.error_loading_serverfault) + " " + getString(R.string.errorcode) + ": " + fault.faultstring +"\n" + getString(R.string.please_report_error), apiResult);
	    	} 
	    	else {
	    		Log.e("Weinziele", "Error loading Search-Results");
	    		Util.alertError(this, getString(R.string.error_loading_searchresults) + " " + getString(R.string.errorcode) + ": " + apiResult.result +"\n" + getString(R.string.please_report_error), apiResult);
	    	}
	    }
	    else if (apiResult == null){
	    	// No result
	    	Log.e("Weinziele", "API did not return any result");
	    	Util.alert(this, getString(R.string.error_loading_noresult) + "\n" + getString(R.string.please_report_error));
	    }
	    else{
	    	
			// Reached only with result 0, where parsedResult is expected to be the event list.
			events = (ArrayList<Event>) apiResult.parsedResult;
		    if (events.isEmpty()){
		    	// No Results
		    	Util.alert(this, getString(R.string.search_no_events));
		    }
		    else{
		        // Results fetched successfully
				Intent intent = new Intent(this, EventsSearchResultsActivity.class);
				// Only an int key into DataStorage is passed, not the list.
				// EventsSearchResultsActivity reads it with this exact extra name and removes the
				// entry in onDestroy.
				intent.putExtra("de.eldetra.weinziele.events.EventsSearchResultsData",DataStorage.putData(events));
				startActivity(intent);
		    }
	    }
    }

	@Override
	
    /**
     * 	This method is executed by the search-thread after startTask was called
     */

	public void run() {
		// threadTask was set in startTask() before start(), so it already names this thread's job.
		switch(threadTask){
			case TASK_LOAD_FORM_DATA:
				// Load Form Data (Regions and Kinds of Event)
				loadFormData();
				break;
			case TASK_LOAD_SEARCH_RESULTS:
				// Load Search Results
				loadSearchResults();
				break;
			default:
				// An idle task still sends a message with arg1 -1. The handler then only dismisses
				// the dialog.
				Log.i("Weinziele","No Task!");
				break;
		}
		// The task travels in arg1 because threadTask is reset to idle right before sending, so
		// a search pressed once the handler has run is not refused. The handler can't read the
		// field.
		Message msg = new Message();
		msg.arg1 = threadTask;
		threadTask = TASK_IDLE;
		handler.sendMessage(msg);
	}
	
	/**
	 * The field initialiser runs while the activity is constructed on the main thread. So
	 * handleMessage runs there, where views may be touched.
	 */
	private Handler handler = new Handler(){

		@Override
		
		/**
		 *	This Handler manages the Results received from the Background-Thread
		 */
		public void handleMessage(Message msg) {
			if (destroyed)
				return;
			// The dialog is dismissed before the result is processed, whatever the task.
			progressDialog.dismiss();
			switch(msg.arg1){
				case TASK_LOAD_FORM_DATA:
					// Prepare Search-Form
					loadFormDataFinished();
					break;
				case TASK_LOAD_SEARCH_RESULTS:
					// Process Results from API
					loadSearchResultsFinished();
					break;
			}
		}
		
	};

}
