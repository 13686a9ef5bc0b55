/*
 * Stand-in for ksoap2-android (not served by any registry here): a small SOAP 1.1 client with only
 * the members the app calls.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A named element with ordered, named properties: Strings for text, SoapObjects for elements.
 */
public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.setName(name);
		info.setValue(value);
		// A null value throws NullPointerException at getClass here, where ksoap2 gives it the
		// Object type.
		info.setType(value.getClass());
		return addProperty(info);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return info.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	/**
	 * The property's text, or "" when it is missing or not text.
	 */
	public String getPropertySafelyAsString(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				// A nested SoapObject gives "" here, and a null value gives "null", where ksoap2
				// returns the value's toString, or "" for null.
				return info.value instanceof SoapObject ? "" : String.valueOf(info.value);
			}
		}
		return "";
	}

	public void getPropertyInfo(int index, PropertyInfo propertyInfo) {
		PropertyInfo info = properties.get(index);
		propertyInfo.name = info.name;
		propertyInfo.value = info.value;
		propertyInfo.type = info.type;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append("{");
		for (PropertyInfo info : properties) {
			text.append(info.name).append("=").append(info.value).append("; ");
		}
		return text.append("}").toString();
	}
}
