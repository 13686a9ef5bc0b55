/*
 * Wraps the vineyard operations of a SOAP web service. Each public method calls the inherited
 * soapRequest with an operation name and optional parameters, then on success walks the returned
 * SoapObject tree into a list, or into an existing Vineyard. The tree runs from a "...Result"
 * element to a DocumentElement or Weinprobe element whose children are rows. Parsing failures are
 * recorded in the same ApiResult as a class-cast or general error code, with the exception in
 * errorObject. getVineyards needs getWineTasteCost and getWineTaste to succeed first, because
 * their lists are handed to every Vineyard it builds.
 */
package de.eldetra.weinziele.api;

import android.content.Context;
import android.util.Log;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.search.types.GrowingArea;
import de.eldetra.weinziele.search.types.Offer;
import de.eldetra.weinziele.search.types.Vineyard;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class DWI_VineYard_Api extends DWIApi {
	private static final String NAMESPACE = "http://ws.service.example/";
	/**
	 * this is the URL to the WSDL-Description
	 */
	private static final String URL = "http://ws.service.example/DWI_VineYard.asmx?wsdl";

	/**
	 * Set only by getVineyardDetails when the detail response does not hold exactly one row;
	 * errorObject is left untouched in that case.
	 */
	public static final int APIRESULT_ERROR_VINEYARDDETAILS_WRONG_RESULT = 100;

	/**
	 * The returned list always starts with a synthetic entry with id -1, labelled with
	 * R.string.all, followed by one entry per row; for example, two rows from the server give a
	 * list of three.
	 */
	public ApiResult getGrowingAreas(Context context) {
		ApiResult result = soapRequest("getAllGrowingAreas", null);

		if (result.result == ApiResult.RESULT_SUCCESS) {
			try {
				SoapObject resultObjectGetAllGrowingAreas = (SoapObject) result.soapObject
						.getProperty("getAllGrowingAreasResult");
				SoapObject resultObjectDocumentElement = (SoapObject) resultObjectGetAllGrowingAreas
						.getProperty("DocumentElement");

				ArrayList<GrowingArea> returnGrowingAreas = new ArrayList<GrowingArea>();
				returnGrowingAreas.add(new GrowingArea(-1, context
						.getString(R.string.all)));

				for (int c = 0; c < resultObjectDocumentElement
						.getPropertyCount(); c++) {
					SoapObject tmpAreaObject = (SoapObject) resultObjectDocumentElement
							.getProperty(c);

					// A non-numeric id makes parseInt throw NumberFormatException, which falls to
					// the general Exception branch, so one bad row fails the whole call and the
					// list built so far is dropped.
					int tmpId = Integer.parseInt(tmpAreaObject
							.getProperty("id").toString());
					String tmpName = tmpAreaObject.getProperty("vcName")
							.toString();

					returnGrowingAreas.add(new GrowingArea(tmpId, tmpName));
				}

				result.result = ApiResult.RESULT_SUCCESS;
				result.parsedResult = returnGrowingAreas;
			} catch (ClassCastException e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				result.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION;
				result.errorObject = e;
			}
		}

		return result;
	}

	/**
	 * Same request-and-parse pattern as getGrowingAreas, but without a leading synthetic entry.
	 */
	public ApiResult getOffers(Context c) {
		ApiResult result = soapRequest("getAllOffers", null);

		if (result.result == ApiResult.RESULT_SUCCESS) {
			try {
				SoapObject resultObjectGetAllOffers = (SoapObject) result.soapObject
						.getProperty("getAllOffersResult");
				SoapObject resultObjectDocumentElement = (SoapObject) resultObjectGetAllOffers
						.getProperty("DocumentElement");

				ArrayList<Offer> returnOffers = new ArrayList<Offer>();

				// The counter is named c1 because a local variable may not reuse the parameter
				// name c.
				for (int c1 = 0; c1 < resultObjectDocumentElement
						.getPropertyCount(); c1++) {
					SoapObject tmpOfferObject = (SoapObject) resultObjectDocumentElement
							.getProperty(c1);

					String tmpName = tmpOfferObject
							.getPropertySafelyAsString("vcName");
					String tmpValue = tmpOfferObject.getProperty("vcValue")
							.toString();

					// replaceAll takes a regular expression, so the brackets are escaped here; the
					// "]]" pattern needs no escaping because a lone ] is literal. For example,
					// "![CDATA[Riesling]]" becomes "Riesling".
					tmpName = tmpName.replaceAll("!\\[CDATA\\[", "");
					tmpName = tmpName.replaceAll("]]", "");

					returnOffers.add(new Offer(tmpName, tmpValue));
				}

				result.result = ApiResult.RESULT_SUCCESS;
				result.parsedResult = returnOffers;
			} catch (ClassCastException e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				result.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION;
				result.errorObject = e;
			}
		}

		return result;
	}

	/**
	 * Parses rows exactly like getOffers, except that they sit under a Weinprobe element rather
	 * than DocumentElement.
	 */
	public ApiResult getWineTaste() {
		ApiResult result = soapRequest("getWineTaste", null);

		if (result.result == ApiResult.RESULT_SUCCESS) {
			try {
				SoapObject resultObjectGetWineTaste = (SoapObject) result.soapObject
						.getProperty("getWineTasteResult");
				SoapObject resultWeinprobe = (SoapObject) resultObjectGetWineTaste
						.getProperty("Weinprobe");

				ArrayList<Offer> returnOffers = new ArrayList<Offer>();

				for (int c1 = 0; c1 < resultWeinprobe.getPropertyCount(); c1++) {
					SoapObject tmpOfferObject = (SoapObject) resultWeinprobe
							.getProperty(c1);

					String tmpName = tmpOfferObject
							.getPropertySafelyAsString("vcName");
					String tmpValue = tmpOfferObject.getProperty("vcValue")
							.toString();

					tmpName = tmpName.replaceAll("!\\[CDATA\\[", "");
					tmpName = tmpName.replaceAll("]]", "");

					returnOffers.add(new Offer(tmpName, tmpValue));
				}

				result.result = ApiResult.RESULT_SUCCESS;
				result.parsedResult = returnOffers;
			} catch (ClassCastException e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				result.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION;
				result.errorObject = e;
			}
		}

		return result;
	}

	/**
	 * Identical to getWineTaste apart from the operation and result element names.
	 */
	public ApiResult getWineTasteCost() {
		ApiResult result = soapRequest("getWineTasteCost", null);

		if (result.result == ApiResult.RESULT_SUCCESS) {
			try {
				SoapObject resultObjectGetWineTasteCost = (SoapObject) result.soapObject
						.getProperty("getWineTasteCostResult");
				SoapObject resultWeinprobe = (SoapObject) resultObjectGetWineTasteCost
						.getProperty("Weinprobe");

				ArrayList<Offer> returnOffers = new ArrayList<Offer>();

				for (int c1 = 0; c1 < resultWeinprobe.getPropertyCount(); c1++) {
					SoapObject tmpOfferObject = (SoapObject) resultWeinprobe
							.getProperty(c1);

					String tmpName = tmpOfferObject
							.getPropertySafelyAsString("vcName");
					String tmpValue = tmpOfferObject.getProperty("vcValue")
							.toString();

					tmpName = tmpName.replaceAll("!\\[CDATA\\[", "");
					tmpName = tmpName.replaceAll("]]", "");

					returnOffers.add(new Offer(tmpName, tmpValue));
				}

				result.result = ApiResult.RESULT_SUCCESS;
				result.parsedResult = returnOffers;
			} catch (ClassCastException e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				result.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION;
				result.errorObject = e;
			}
		}

		return result;
	}

	/**
	 * Makes three requests in order and returns the first failing result unchanged, so a caller
	 * can tell the failed stage only by its code. loadSettings is passed through as the request
	 * parameters of the last request.
	 */
	public ApiResult getVineyards(HashMap<String, Object> loadSettings) {
		ApiResult result = getWineTasteCost();
		if (result.result != ApiResult.RESULT_SUCCESS)
			return result;
		// This unchecked cast holds because getWineTasteCost stores an ArrayList<Offer> in
		// parsedResult whenever it reports success.
		ArrayList<Offer> wineTasteCost = (ArrayList<Offer>) result.parsedResult;

		result = getWineTaste();
		if (result.result != ApiResult.RESULT_SUCCESS)
			return result;
		ArrayList<Offer> wineTaste = (ArrayList<Offer>) result.parsedResult;

		// The operation name contains a space. The response element is therefore looked up as
		// Get_x0020_VineyardsResult, the XML name-encoding of that space.
		result = soapRequest("Get Vineyards", loadSettings);
		if (result.result == ApiResult.RESULT_SUCCESS) {
			try {
				SoapObject resultObjectGetVineyards = (SoapObject) result.soapObject
						.getProperty("Get_x0020_VineyardsResult");
				SoapObject resultObjectDocumentElement = (SoapObject) resultObjectGetVineyards
						.getProperty("DocumentElement");

				ArrayList<Vineyard> returnVineyards = new ArrayList<Vineyard>();

				for (int c1 = 0; c1 < resultObjectDocumentElement
						.getPropertyCount(); c1++) {
					SoapObject tmpVineyardObject = (SoapObject) resultObjectDocumentElement
							.getProperty(c1);

					// The same two list objects are passed to every Vineyard, so changing one list
					// is seen by all of them.
					Vineyard tmpVineyard = new Vineyard(tmpVineyardObject,
							wineTaste, wineTasteCost);
					returnVineyards.add(tmpVineyard);
				}

				result.result = ApiResult.RESULT_SUCCESS;
				result.parsedResult = returnVineyards;
			} catch (ClassCastException e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				result.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION;
				result.errorObject = e;
			}
		}

		return result;
	}

	/**
	 * Sends the vineyard's row GUID as the only parameter. On success it adds the details to the
	 * passed object in place and does not set parsedResult.
	 */
	public ApiResult getVineyardDetails(Vineyard vineyard) {
		HashMap<String, Object> loadSettings = new HashMap<String, Object>();
		loadSettings.put("guid", vineyard.getRowGUID());

		ApiResult result = soapRequest("getVineyardDetail", loadSettings);
		if (result.result == ApiResult.RESULT_SUCCESS) {
			try {
				SoapObject resultObjectGetVineyardDetails = (SoapObject) result.soapObject
						.getProperty("getVineyardDetailResult");
				SoapObject resultObjectDocumentElement = (SoapObject) resultObjectGetVineyardDetails
						.getProperty("DocumentElement");

				// Zero rows or several rows are both treated as an error; for example, two rows
				// give code 100 and leave the vineyard unchanged.
				if (resultObjectDocumentElement.getPropertyCount() != 1) {
					Log.e("Weinziele", "Error loading Details for Vineyard with GUID: " + vineyard.getRowGUID());
					result.result = APIRESULT_ERROR_VINEYARDDETAILS_WRONG_RESULT;
				} else {
					SoapObject resultObjectVineyardInformations = (SoapObject) resultObjectDocumentElement
							.getProperty(0);

					vineyard.addDetails(resultObjectVineyardInformations);

					result.result = ApiResult.RESULT_SUCCESS;
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION_CLASSCAST;
				result.errorObject = e;
			} catch (Exception e) {
				e.printStackTrace();
				result.result = ApiResult.RESULT_ERROR_EXCEPTION;
				result.errorObject = e;
			}
		}

		return result;
	}

	/**
	 * Overrides the base-class hook with this service's WSDL address; getNamespace below likewise
	 * supplies the service namespace.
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
