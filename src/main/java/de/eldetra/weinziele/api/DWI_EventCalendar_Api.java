/*
 * Wraps four calls of the event calendar web service on top of the SOAP helper inherited from
 * DWIApi. Each public method sends one request through soapRequest. Only when that request
 * succeeds does it descend into the method's Result element and its DocumentElement, turn the
 * child rows into domain objects and store them in parsedResult. Parsing failures are recorded in
 * the same ApiResult as class-cast or general exception codes, and a failed request is returned
 * unchanged.
 */
package de.eldetra.weinziele.api;

import android.content.Context;
import android.util.Log;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.events.types.Event;
import de.eldetra.weinziele.events.types.KindOfEvent;
import de.eldetra.weinziele.events.types.Region;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class DWI_EventCalendar_Api extends DWIApi {

	private static final String URL = "http://ws.wine-service.example/EventCalendar.asmx?wsdl";
	private static final String NAMESPACE = "http://ws.wine-service.example/";

	/**
	 * Result code of getEventDetails when the service does not return exactly one detail row; it
	 * lies outside the codes defined in ApiResult.
	 */
	public static final int APIRESULT_ERROR_EVENTDETAILS_WRONG_RESULT = 100;

	/**
	 * gets all available Regions (<code>ID, name</code>)
	 * 
	 * @param context
	 *            holding the context
	 * @return a ApiResult with a <code>ArrayList &lt; Region &gt;</code>
	 * @see ApiResult
	 */
	public DWIApi.ApiResult getRegions(Context context) {

		// No request properties are sent for this call.
		ApiResult apiResult = soapRequest("getRegion", null);
		if (apiResult.result == ApiResult.RESULT_SUCCESS) {
			try {
				final SoapObject mainData = ((SoapObject) ((SoapObject) apiResult.soapObject
						.getProperty("getRegionResult"))
						.getProperty("DocumentElement"));

				final ArrayList<Region> regions = new ArrayList<Region>();

				// A leading entry with id -1 and the localized all label is always added, so an
				// empty response still yields a one-element list.
				regions.add(new Region(-1, context.getString(R.string.all)));

				for (int i = 0; i < mainData.getPropertyCount(); i++) {
					SoapObject region = (SoapObject) mainData.getProperty(i);

					// A non-numeric ID makes parseInt throw, which the general catch below turns
					// into RESULT_ERROR_EXCEPTION.
					int id = Integer.parseInt(region.getProperty("ID")
							.toString());
					String name = region.getProperty("name").toString();

					regions.add(new Region(id, name));
				}

				apiResult.result = ApiResult.RESULT_SUCCESS;
				apiResult.parsedResult = regions;
			} catch (ClassCastException e) {
				// Thrown by the casts above when the response does not nest SoapObjects as
				// expected.
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				apiResult.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION;
				apiResult.errorObject = e;
			}
		}

		return apiResult;
	}

	/**
	 * gets all available Kinds of Event (<code>ID, name</code>)
	 * 
	 * @param context
	 *            holding the context
	 * @return a ApiResult with a <code>ArrayList &lt; KindOfEvent &gt;</code> <br>
	 *         is a KindOfEvent containing: <code>ID, name</code>
	 * @see ApiResult
	 */
	public DWIApi.ApiResult getKindsOfEvent(Context context) {

		ApiResult apiResult = soapRequest("getKindOfEvent", null);
		if (apiResult.result == ApiResult.RESULT_SUCCESS) {
			try {
				final SoapObject mainData = ((SoapObject) ((SoapObject) apiResult.soapObject
						.getProperty("getKindOfEventResult"))
						.getProperty("DocumentElement"));

				final ArrayList<KindOfEvent> kindsOfEvent = new ArrayList<KindOfEvent>();

				// Same leading id -1 entry as for regions.
				kindsOfEvent.add(new KindOfEvent(-1, context.getString(R.string.all)));

				for (int i = 0; i < mainData.getPropertyCount(); i++) {
					SoapObject kindOfEvent = (SoapObject) mainData
							.getProperty(i);

					int id = Integer.parseInt(kindOfEvent.getProperty("ID")
							.toString());
					String name = kindOfEvent.getProperty("name").toString();

					kindsOfEvent.add(new KindOfEvent(id, name));
				}

				apiResult.result = ApiResult.RESULT_SUCCESS;
				apiResult.parsedResult = kindsOfEvent;
			} catch (ClassCastException e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				apiResult.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION;
				apiResult.errorObject = e;
			}
		}

		return apiResult;
	}

	/**
	 * gets the events matching the given request properties
	 * 
	 * @param properties
	 *            request properties passed to the web service
	 * @return a ApiResult with a <code>ArrayList &lt; Event &gt;</code>
	 */
	public DWIApi.ApiResult getEvents(HashMap<String, Object> properties) {

		// The caller's properties are passed to soapRequest as the request parameters.
		ApiResult apiResult = soapRequest("getOverview", properties);
		if (apiResult.result == ApiResult.RESULT_SUCCESS) {
			try {
				final SoapObject mainData = ((SoapObject) ((SoapObject) apiResult.soapObject
						.getProperty("getOverviewResult"))
						.getProperty("DocumentElement"));

				// Unlike the lookup lists, no -1 entry is added, so a response without rows gives
				// an empty list.
				final ArrayList<Event> events = new ArrayList<Event>();

				for (int i = 0; i < mainData.getPropertyCount(); i++) {
					SoapObject eventProperty = (SoapObject) mainData
							.getProperty(i);

					// Each row is handed whole to the Event constructor for parsing.
					Event event = new Event(eventProperty);

					events.add(event);
				}

				apiResult.result = ApiResult.RESULT_SUCCESS;
				apiResult.parsedResult = events;
			} catch (ClassCastException e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				apiResult.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION;
				apiResult.errorObject = e;
			}
		}

		return apiResult;
	}

	/**
	 * gets Details of a single event, add these information to the event
	 * 
	 * @param event
	 *            to get details from
	 * @return ApiResult with the added details
	 */
	public DWIApi.ApiResult getEventDetails(Event event) {
		// The event's own ids form the request; the web service expects the second one under the
		// name terminId.
		final HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("eventId", event.getEventId());
		properties.put("terminId", event.getTermId());

		ApiResult apiResult = soapRequest("getDetail", properties);
		if (apiResult.result == ApiResult.RESULT_SUCCESS) {
			try {
				final SoapObject mainData = ((SoapObject) ((SoapObject) apiResult.soapObject
						.getProperty("getDetailResult"))
						.getProperty("DocumentElement"));
				// Zero or several detail rows are both treated as an error and leave the event
				// untouched.
				if (mainData.getPropertyCount() != 1) {
					Log.e("Weinziele",
							"Error loading Details for Event with ID: "
									+ event.getEventId());

					apiResult.result = APIRESULT_ERROR_EVENTDETAILS_WRONG_RESULT;
				} else {
					// The passed event is updated in place; parsedResult stays null for this call.
					event.addDetails((SoapObject) mainData.getProperty(0));
					apiResult.result = ApiResult.RESULT_SUCCESS;
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				apiResult.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION;
				apiResult.errorObject = e;
			}
		}

		return apiResult;
	}

	/**
	 * Both values are constants, so every request of this class goes to the same endpoint and
	 * namespace.
	 */
	@Override
	protected String getUrl() {
		return URL;
	}

	@Override
	protected String getNamespace() {
		return NAMESPACE;
	}
}
