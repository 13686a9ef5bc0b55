/*
 * Stand-in for ksoap2-android (not served by any registry here): a small SOAP 1.1 client with only
 * the members the app calls.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;
	public Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
