/*
 * Stand-in for ksoap2-android (not served by any registry here): a small SOAP 1.1 client with only
 * the members the app calls.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Posts the envelope's SoapObject over HTTP and reads the answer's body into the envelope.
 */
public class HttpTransportSE {
	private final String url;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/**
	 * @return the answer's HTTP headers as HeaderProperty entries
	 */
	public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException {
		// The headers argument is ignored here, where ksoap2 sends each HeaderProperty in it as a
		// request header.
		byte[] request = serialize((SoapObject) envelope.bodyOut).getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(request);
		}
		int status = connection.getResponseCode();
		byte[] response;
		try (InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
			response = in == null ? new byte[0] : in.readAllBytes();
		}
		if (debug) {
			requestDump = new String(request, StandardCharsets.UTF_8);
			responseDump = new String(response, StandardCharsets.UTF_8);
		}
		List<HeaderProperty> responseHeaders = new ArrayList<HeaderProperty>();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			for (String value : header.getValue()) {
				responseHeaders.add(new HeaderProperty(header.getKey(), value));
			}
		}
		connection.disconnect();
		envelope.bodyIn = parseBody(response, status);
		return responseHeaders;
	}

	private static String serialize(SoapObject request) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Header />")
				.append("<v:Body><n0:").append(request.getName()).append(" xmlns:n0=\"")
				.append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			PropertyInfo property = new PropertyInfo();
			request.getPropertyInfo(i, property);
			// Properties go out as bare elements, without the i:type attributes that ksoap2 writes
			// by default.
			xml.append('<').append(property.name).append('>');
			if (property.value instanceof Collection) {
				for (Object item : (Collection<?>) property.value) {
					xml.append("<n0:string>").append(escape(String.valueOf(item))).append("</n0:string>");
				}
			} else {
				xml.append(escape(String.valueOf(property.value)));
			}
			xml.append("</").append(property.name).append('>');
		}
		return xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static Object parseBody(byte[] response, int status) throws IOException {
		Element body;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response))
					.getDocumentElement();
			body = (Element) root.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		} catch (Exception e) {
			throw new IOException("HTTP " + status + ": no SOAP answer", e);
		}
		Element content = body == null ? null : firstElement(body);
		if (content == null) {
			return null;
		}
		if ("Fault".equals(content.getLocalName())) {
			SoapFault fault = new SoapFault();
			fault.faultcode = childText(content, "faultcode");
			fault.faultstring = childText(content, "faultstring");
			fault.faultactor = childText(content, "faultactor");
			return fault;
		}
		return toSoapObject(content);
	}

	/**
	 * An element with child elements becomes a SoapObject of them, one with text a String, and
	 * one with neither an empty SoapObject.
	 */
	private static SoapObject toSoapObject(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				Element childElement = (Element) child;
				// Text-only elements become plain Strings here, where ksoap2 reads them as
				// SoapPrimitive objects.
				Object value = firstElement(childElement) != null || childElement.getTextContent().isEmpty()
						? toSoapObject(childElement)
						: childElement.getTextContent();
				object.addProperty(childElement.getLocalName(), value);
			}
		}
		return object;
	}

	private static Element firstElement(Element parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static String childText(Element parent, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && localName.equals(child.getLocalName())) {
				return child.getTextContent();
			}
		}
		return null;
	}
}
