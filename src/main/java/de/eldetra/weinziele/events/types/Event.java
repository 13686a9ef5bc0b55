/*
 * Wraps one event from a SOAP response and turns its loosely named properties into typed values.
 * The constructor runs one pass of addProperties over the summary object, and addDetails runs the
 * same pass over a detail object, so both feed the same set of holder fields. Each recognised
 * property name is routed to a SoapUtil helper for its type, together with the holder it fills.
 * Getters then read the current value out of each holder.
 */
package de.eldetra.weinziele.events.types;

import static de.eldetra.weinziele.tools.SoapUtil.addSoapPropertyAsDate;
import static de.eldetra.weinziele.tools.SoapUtil.addSoapPropertyAsDouble;
import static de.eldetra.weinziele.tools.SoapUtil.addSoapPropertyAsInt;
import static de.eldetra.weinziele.tools.SoapUtil.addSoapPropertyAsString;

import android.util.Log;

import de.eldetra.weinziele.tools.SoapUtil.DateObject;
import de.eldetra.weinziele.tools.SoapUtil.DoubleObject;
import de.eldetra.weinziele.tools.SoapUtil.IntegerObject;
import de.eldetra.weinziele.tools.SoapUtil.StringObject;

import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class Event {
	
	/**
	 * Becomes true only in addDetails and is never reset, so it tells callers whether a detail
	 * object has already been merged in.
	 */
	private boolean containsDetails = false;
	/**
	 * Both raw SOAP objects are kept, but addProperties is the only code that reads them.
	 */
	private SoapObject soapEvent;
	private SoapObject soapEventDetail;
	/**
	 * Every holder is created up front, so each getter can call getValue even when the response
	 * never carried that property.
	 */
	private IntegerObject kindOfEventId = new IntegerObject();
	private StringObject kindOfEventDescription = new StringObject();
	private IntegerObject eventId = new IntegerObject();
	private StringObject eventName = new StringObject();
	private StringObject zipcode = new StringObject();
	private StringObject location = new StringObject();
	private StringObject area = new StringObject();
	private IntegerObject areaId = new IntegerObject();
	private DateObject dateFrom = new DateObject();
	private DateObject dateTo = new DateObject();
	private IntegerObject termId = new IntegerObject();
	private DateObject sort = new DateObject();
	private StringObject typeDescription = new StringObject();
	private StringObject contactDescription = new StringObject();
	private StringObject url = new StringObject();
	private StringObject mail = new StringObject();
	private DateObject timeFrom = new DateObject();
	private DateObject timeTo = new DateObject();
	private StringObject timeTXT = new StringObject();
	private DoubleObject costs = new DoubleObject();
	private StringObject costsTXT = new StringObject();
	private StringObject content = new StringObject();
	private StringObject country = new StringObject();
	
	/**
	 * The summary pass runs here, before any addDetails call can add to the same holders.
	 */
	public Event(SoapObject soapResponse) {
		this.soapEvent = soapResponse;
		addProperties(soapEvent);
	}
	
	/**
	 * Detail properties go through the same mapping as the summary ones, so a name present in both
	 * objects is handed to the same holder a second time, after the summary value.
	 */
	public void addDetails(SoapObject details) {
		this.soapEventDetail = details;
		addProperties(soapEventDetail);
		containsDetails = true;
	}
	
	/**
	 * Walks the properties by index, reads each name through a fresh PropertyInfo and each value
	 * as text, then picks the holder by exact, case-sensitive name.
	 */
	private void addProperties(SoapObject obj) {
		PropertyInfo info;
		String property;
		String value;
		SoapObject sp;
		for(int i = 0; i < obj.getPropertyCount(); i++) {
			info = new PropertyInfo();
			obj.getPropertyInfo(i, info);
			property = info.name;
			// The text is taken before the empty-object check, so for a nested SoapObject it is
			// that object's toString form.
			value = obj.getProperty(i).toString();
			
			// nested objects without properties are skipped
			sp = obj.getProperty(i) instanceof SoapObject ? (SoapObject) obj.getProperty(i) : null;
			// A nested object that has properties still passes this test, and its text form is
			// what reaches the helper.
			if(sp == null || sp.getPropertyCount() > 0) {
				if(property.equals("VeranstaltungsartID")) {
					addSoapPropertyAsInt(kindOfEventId, property, value);
				} else if(property.equals("VeranstaltungID") || property.equals("ID")) {
					addSoapPropertyAsInt(eventId, property, value);
				} else if(property.equals("GebietID")) {
					addSoapPropertyAsInt(areaId, property, value);
				} else if(property.equals("TerminID")) {
					addSoapPropertyAsInt(termId, property, value);
				} else if(property.equals("VeranstaltungsartBez")) {
					addSoapPropertyAsString(kindOfEventDescription, property, value);
				} else if(property.equals("VeranstaltungName") || property.equals("Name_dt")) {
					addSoapPropertyAsString(eventName, property, value);
				} else if(property.equals("PLZ")) {
					addSoapPropertyAsString(zipcode, property, value);
				} else if(property.equals("OrtName") || property.equals("OrtsName")) {
					addSoapPropertyAsString(location, property, value);
				} else if(property.equals("Gebiet") || property.equals("GebietBez")) {
					addSoapPropertyAsString(area, property, value);
				} else if(property.equals("Datum_von")) {
					// Datum_von, Datum_bis, sort, Zeit_von and Zeit_bis all go through the date
					// helper, so even the time and sort fields come out as Date values.
					addSoapPropertyAsDate(dateFrom, property, value);
				} else if(property.equals("Datum_bis")) {
					addSoapPropertyAsDate(dateTo, property, value);
				} else if(property.equals("sort")) {
					addSoapPropertyAsDate(sort, property, value);
				} else if(property.equals("TypBez")) {
					addSoapPropertyAsString(typeDescription, property, value);
				} else if(property.equals("KontaktBez")) {
					addSoapPropertyAsString(contactDescription, property, value);
				} else if(property.equals("URL")) {
					addSoapPropertyAsString(url, property, value);
				} else if(property.equals("EMail")) {
					addSoapPropertyAsString(mail, property, value);
				} else if(property.equals("Zeit_von")) {
					addSoapPropertyAsDate(timeFrom, property, value);
				} else if(property.equals("Zeit_bis")) {
					addSoapPropertyAsDate(timeTo, property, value);
				} else if(property.equals("Zeit_TXT")) {
					addSoapPropertyAsString(timeTXT, property, value);
				} else if(property.equals("Kosten")) {
					// Kosten goes through the double helper, while Kosten_TXT is kept separately
					// as free text.
					addSoapPropertyAsDouble(costs, property, value);
				} else if(property.equals("Kosten_TXT")) {
					addSoapPropertyAsString(costsTXT, property, value);
				} else if(property.equals("Inhalt_dt")) {
					addSoapPropertyAsString(content, property, value);
				} else if(property.equals("Land")) {
					addSoapPropertyAsString(country, property, value);
				} else {
					// Unmatched names are only logged and change no field; because matching is
					// exact, a name such as "plz" would end up here.
					Log.i("Weinziele", "Unknown Property '" + property + "' with value: " + value);
				}
			}
		}
	}
	
	public boolean containsDetails() {
		// Reports whether addDetails has run.
		return containsDetails;
	}

	public int getKindOfEventId() {
		// Each getter returns what its holder holds at call time, so values read before addDetails
		// reflect only the summary object.
		return kindOfEventId.getValue();
	}

	public String getKindOfEventDescription() {
		return kindOfEventDescription.getValue();
	}

	public int getEventId() {
		return eventId.getValue();
	}

	public String getEventName() {
		return eventName.getValue();
	}

	public String getZipCode() {
		return zipcode.getValue();
	}

	public String getLocation() {
		return location.getValue();
	}

	public String getArea() {
		return area.getValue();
	}

	public int getAreaId() {
		return areaId.getValue();
	}

	public Date getDateFrom() {
		return dateFrom.getValue();
	}

	public Date getDateTo() {
		return dateTo.getValue();
	}

	public int getTermId() {
		return termId.getValue();
	}

	public Date getSort() {
		return sort.getValue();
	}

	public String getTypeDescription() {
		return typeDescription.getValue();
	}

	public String getContactDescription() {
		return contactDescription.getValue();
	}

	public String getUrl() {
		return url.getValue();
	}

	public String getMail() {
		return mail.getValue();
	}

	public Date getTimeFrom() {
		return timeFrom.getValue();
	}

	public Date getTimeTo() {
		return timeTo.getValue();
	}

	public String getTimeTXT() {
		return timeTXT.getValue();
	}

	public double getCosts() {
		return costs.getValue();
	}

	public String getCostsTXT() {
		return costsTXT.getValue();
	}

	public String getContent() {
		return content.getValue();
	}

	public String getCountry() {
		return country.getValue();
	}
	
}
