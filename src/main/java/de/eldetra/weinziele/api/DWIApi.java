package de.eldetra.weinziele.api;

import android.util.Log;

import de.eldetra.weinziele.BuildConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Base for SOAP 1.1 calls. Subclasses supply the endpoint URL and the namespace, which serves as
 * the element namespace and the SOAPAction prefix.
 */
public abstract class DWIApi {

	/**
	 * ApiResult, returned from all calls to the API
	 * 
	 */
	public static class ApiResult {

		/**
		 * Result codes: <br>
		 * <br>
		 * <code>RESULT_SUCCESS = 0</code> (Call to SOAP succeeded) <br>
		 * <code>RESULT_ERROR_SOAPFAULT = 1</code> (Call to SOAP faulted) <br>
		 * <code>RESULT_ERROR_EXCEPTION = 2</code> (Other exception occured)
		 * <br>
		 * <code>RESULT_ERROR_NOBODY = 3</code> (Webservice did not response with
		 * data) <br>
		 * <code>RESULT_ERROR_EXCEPTION_CLASSCAST = 4</code> (A wrong class
		 * cast/instance parse occured, check soapObject for correct return
		 * values) <br>
		 * <code>RESULT_UNKNOWN = -1</code> (Unknown Problem)
		 */
		public static final int RESULT_SUCCESS = 0;
		public static final int RESULT_ERROR_SOAPFAULT = 1;
		public static final int RESULT_ERROR_EXCEPTION = 2;
		public static final int RESULT_ERROR_NOBODY = 3;
		public static final int RESULT_ERROR_EXCEPTION_CLASSCAST = 4;
		public static final int RESULT_UNKNOWN = -1;

		public int result = RESULT_UNKNOWN;
		public Exception errorObject = null;
		public SoapObject soapObject = null;
		public Object parsedResult = null;

		public SoapSerializationEnvelope envelope = null;
		public HttpTransportSE androidHttpTransport = null;
		public List responseHeader = null;
	}

	/**
	 * SOAP request method
	 * 
	 * @param method
	 *            is the Method-Name to call
	 * @param properties
	 *            is the HashMap with properties (HashMap{String} =
	 *            HashMap{Object}) := HashMap{name} = HashMap{Value}
	 * @return ApiResult for return-values/errors
	 */
	protected ApiResult soapRequest(String method,
			final HashMap<String, Object> properties) {
		// do not keep connections alive
		System.setProperty("http.keepAlive", "false");

		// Exceptions end up in this result rather than being thrown to the caller.
		ApiResult apiResult = new ApiResult();

		try {
			// The SOAPAction uses the method name as given, while the element name below is
			// trimmed and has whitespace encoded as "_x0020_".
			final String soapAction = getNamespace() + method;
			final String elementName = method.trim()
					.replaceAll("\\s", "_x0020_");

			final SoapObject request = new SoapObject(getNamespace(), elementName);

			if (properties != null) {
				for (Map.Entry<String, Object> e : properties.entrySet()) {
					PropertyInfo propertyInfo = new PropertyInfo();
					// Names get the "n0:" prefix. The type comes from the value's runtime class,
					// so a null value throws and ends as RESULT_ERROR_EXCEPTION.
					propertyInfo.setName("n0:" + e.getKey());
					propertyInfo.setValue(e.getValue());
					propertyInfo.setType(e.getValue().getClass());
					request.addProperty(propertyInfo);
				}
			}

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// Envelope and transport are stored before the call, so callers can inspect them even
			// when the call fails.
			apiResult.envelope = envelope;

			HttpTransportSE androidHttpTransport = new HttpTransportSE(
					getUrl());
			androidHttpTransport.debug = BuildConfig.DEBUG;

			apiResult.androidHttpTransport = androidHttpTransport;

			List responseHeader = androidHttpTransport.call(soapAction,
					envelope, null);

			apiResult.responseHeader = responseHeader;

			// bodyIn is told apart by simple class name. A SoapFault body is rethrown so that the
			// catch below records it.
			final Object resultBody = envelope.bodyIn;
			if (resultBody == null) {
				apiResult.result = ApiResult.RESULT_ERROR_NOBODY;
			} else if (resultBody.getClass().getSimpleName()
					.equals("SoapObject")) {
				apiResult.result = ApiResult.RESULT_SUCCESS;
				apiResult.soapObject = (SoapObject) resultBody;
			} else if (resultBody.getClass().getSimpleName()
					.equals("SoapFault")) {
				throw (SoapFault) resultBody;
			} else {
				// Any other body type leaves the result at RESULT_UNKNOWN.
				apiResult.result = ApiResult.RESULT_UNKNOWN;
			}

		} catch (SoapFault soapFault) {
			soapFault.printStackTrace();

			apiResult.result = ApiResult.RESULT_ERROR_SOAPFAULT;
			apiResult.errorObject = soapFault;

			Log.e("Weinziele", "SoapFault:\n" + "\t Code: "
					+ soapFault.faultcode + "\n" + "\t Actor: "
					+ soapFault.faultactor + "\n" + "\t String: "
					+ soapFault.faultstring + "\n");
		} catch (Exception e) {
			e.printStackTrace();

			apiResult.result = ApiResult.RESULT_ERROR_EXCEPTION;
			apiResult.errorObject = e;
		}

		return apiResult;
	}

	/**
	 * which web service URL should be called?
	 * 
	 * @return correct url (http://)
	 */
	protected abstract String getUrl();

	/**
	 * which namespace should be called? used for xmlns on soap-call
	 * 
	 * @return correct namespace
	 */
	protected abstract String getNamespace();
}
