/*
 * Stand-in for ksoap2-android (not served by any registry here): a small SOAP 1.1 client with only
 * the members the app calls.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;
	public String faultactor;

	@Override
	public String getMessage() {
		return faultstring;
	}

	/**
	 * ksoap2's SoapFault also has a detail field and appends it after faultactor here; this stub
	 * has neither.
	 */
	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring
				+ "' faultactor: '" + faultactor + "'";
	}
}
