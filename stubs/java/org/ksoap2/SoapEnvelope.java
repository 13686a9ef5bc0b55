/*
 * Stand-in for ksoap2-android (not served by any registry here): a small SOAP 1.1 client with only
 * the members the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {
	/**
	 * The constructor here ignores its version, where ksoap2 also takes VER10 and VER12 and picks
	 * the envelope's namespaces by it.
	 */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The body read from the answer: a SoapObject, or a SoapFault. */
	public Object bodyIn;
	public Object bodyOut;
	public Object[] headerIn;
	public Object[] headerOut;

	/**
	 * Only SOAP 1.1 (VER11) is spoken.
	 */
	public SoapEnvelope(int version) {
	}
}
