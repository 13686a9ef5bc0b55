/*
 * Parses one winery record out of ksoap2 SoapObjects into typed holder fields. The constructor
 * stores two Offer lists and parses the summary SoapObject right away. addDetails later runs a
 * second SoapObject through the same name-to-holder mapping in addProperties and sets
 * containsDetails. Properties found in either pass go to the same holders. The getters read those
 * holders, and the two lookup methods turn wine tasting values into display names using the Offer
 * lists given at construction.
 */
package de.eldetra.weinziele.search.types;

import android.util.Log;

import de.eldetra.weinziele.tools.SoapUtil;

import java.util.ArrayList;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * Objektdaten des Weinguts
 * 
 */
public class Vineyard {
	
	/**
	 * Starts false and is set only by addDetails after its parse finishes; nothing resets it, so
	 * once true it stays true for the object's lifetime.
	 */
	private boolean containsDetails = false;
	
	/**
	 * Every data field is a SoapUtil holder created empty when the object is built, so each getter
	 * calls getValue on a non-null holder even if the SOAP data never had that property. What
	 * getValue returns in that case depends on SoapUtil.
	 */
	private SoapUtil.StringObject rowguid = new SoapUtil.StringObject();
	private SoapUtil.StringObject name = new SoapUtil.StringObject();
	private SoapUtil.StringObject keyword = new SoapUtil.StringObject();
	private SoapUtil.StringObject contactPerson = new SoapUtil.StringObject();
	private SoapUtil.StringObject location = new SoapUtil.StringObject();
	private SoapUtil.StringObject zipcode = new SoapUtil.StringObject();
	private SoapUtil.StringObject growingArea = new SoapUtil.StringObject();
	private SoapUtil.StringObject uri = new SoapUtil.StringObject();
	/**
	 * Integer holders are filled through addSoapPropertyAsInt, so the incoming string is converted
	 * to a number rather than stored as text.
	 */
	private SoapUtil.IntegerObject numWineWhite = new SoapUtil.IntegerObject();
	private SoapUtil.IntegerObject numWineRed = new SoapUtil.IntegerObject();
	private SoapUtil.StringObject street = new SoapUtil.StringObject();
	private SoapUtil.StringObject phone = new SoapUtil.StringObject();
	private SoapUtil.StringObject fax = new SoapUtil.StringObject();
	private SoapUtil.StringObject mail = new SoapUtil.StringObject();
	/**
	 * Boolean holders are filled through addSoapPropertyAsBoolean from properties whose names
	 * start with "b".
	 */
	private SoapUtil.BooleanObject mobileDevices = new SoapUtil.BooleanObject();
	private SoapUtil.StringObject socialTwitter = new SoapUtil.StringObject();
	private SoapUtil.StringObject socialFacebook = new SoapUtil.StringObject();
	private SoapUtil.StringObject socialOther = new SoapUtil.StringObject();
	private SoapUtil.StringObject contactPerson2 = new SoapUtil.StringObject();
	private SoapUtil.StringObject contactPerson3 = new SoapUtil.StringObject();
	private SoapUtil.StringObject grapeVarietyWhiteText = new SoapUtil.StringObject();
	private SoapUtil.StringObject grapeVarietyRedText = new SoapUtil.StringObject();
	private SoapUtil.StringObject wineTaste = new SoapUtil.StringObject();
	private SoapUtil.StringObject wineTasteCosts = new SoapUtil.StringObject();
	private SoapUtil.StringObject wineTasteCostsText = new SoapUtil.StringObject();
	private SoapUtil.BooleanObject group = new SoapUtil.BooleanObject();
	private SoapUtil.BooleanObject catering = new SoapUtil.BooleanObject();
	private SoapUtil.StringObject cateringCostsFrom = new SoapUtil.StringObject();
	private SoapUtil.StringObject cateringCostsTo = new SoapUtil.StringObject();
	private SoapUtil.BooleanObject restaurant = new SoapUtil.BooleanObject();
	private SoapUtil.BooleanObject estateBottling = new SoapUtil.BooleanObject();
	private SoapUtil.BooleanObject overnight = new SoapUtil.BooleanObject();
	private SoapUtil.StringObject overnightCostsEZ = new SoapUtil.StringObject();
	private SoapUtil.StringObject overnightCostsDZ = new SoapUtil.StringObject();
	private SoapUtil.StringObject overnightCostsFW = new SoapUtil.StringObject();
	private SoapUtil.StringObject overnightNote = new SoapUtil.StringObject();
	private SoapUtil.BooleanObject hotel = new SoapUtil.BooleanObject();
	private SoapUtil.BooleanObject guestRoom = new SoapUtil.BooleanObject();
	private SoapUtil.BooleanObject holidayApartment = new SoapUtil.BooleanObject();
	/**
	 * Numeric id filled from idWeinbaugebiet, kept apart from growingArea, which holds the
	 * Anbaugebiet property as text.
	 */
	private SoapUtil.IntegerObject idgrowingArea = new SoapUtil.IntegerObject();
	private SoapUtil.StringObject award = new SoapUtil.StringObject();
	private SoapUtil.StringObject member = new SoapUtil.StringObject();
	private SoapUtil.StringObject firmSurveyText = new SoapUtil.StringObject();
	/**
	 * Date holders are filled by addSoapPropertyAsDate from dErstellt and dGeaendert.
	 */
	private SoapUtil.DateObject created = new SoapUtil.DateObject();
	private SoapUtil.DateObject changed = new SoapUtil.DateObject();
	
	/**
	 * Declared apart from the other flags but parsed in the same addProperties chain, from
	 * bStrausswirtsch.
	 */
	private SoapUtil.BooleanObject strausswirtsch = new SoapUtil.BooleanObject();
	private SoapUtil.StringObject foreignLanguageOther = new SoapUtil.StringObject();
	
	/**
	 * May be null; both lookup methods check for null and then return their input unchanged.
	 */
	private ArrayList<Offer> wineTasteValues = null;
	private ArrayList<Offer> wineTasteCostValues = null;
	
	/**
	 * Hold the SoapObjects passed to the constructor and to addDetails; parsing reads them only at
	 * the moment they are passed in.
	 */
	private SoapObject soapVineyard = null;
	private SoapObject soapVineyardDetail = null;
	
	/**
	 * Konstruktor
	 * 
	 * @param soapVineyard SoapObject des Weinguts
	 * @param wineTasteValues Daten für Weinprobe
	 * @param wineTasteCostValues Daten für Weinprobe Kosten
	 */
	public Vineyard(final SoapObject soapVineyard, final ArrayList<Offer> wineTasteValues, final ArrayList<Offer> wineTasteCostValues) {
		this.soapVineyard = soapVineyard;
		this.wineTasteValues = wineTasteValues;
		this.wineTasteCostValues = wineTasteCostValues;
		// Parsing happens during construction, so the getters already return the summary data
		// before addDetails is ever called.
		addProperties(this.soapVineyard);
	}
	
	/**
	 * Ergänzt zusätzliche Daten des Weinguts
	 * 
	 * @param soapVineyardDetail SoapObject des Weinguts
	 */
	public void addDetails(final SoapObject soapVineyardDetail) {
		this.soapVineyardDetail = soapVineyardDetail;
		// The detail object goes through the same mapping as the summary, so a property present in
		// both passes goes to the same holder a second time.
		addProperties(this.soapVineyardDetail);
		// The flag is set only after addProperties returns, so if parsing throws, containsDetails
		// stays false.
		containsDetails = true;
	}
	
	/**
	 * Fügt alle Eigenschaften des SoapObjects in die Variablen hinzu
	 * 
	 * @param soapObject SoapObject des Weinguts
	 */
	private void addProperties(final SoapObject soapObject) {
		// Walks the properties by index: for each index the name comes from the filled
		// PropertyInfo, and the value from getProperty.
		for (int i = 0; i < soapObject.getPropertyCount(); i++) {
			final PropertyInfo pi = new PropertyInfo();
			soapObject.getPropertyInfo(i, pi);

			final String name = pi.name;
			// The value is the toString form of the property, taken before the emptiness check
			// below, so a nested SoapObject yields its toString text.
			final String value = soapObject.getProperty(i).toString();

			// Empty SoapObject properties are skipped
			Object prop = soapObject.getProperty(i);
			// Only nested SoapObjects with zero properties are skipped. Any other value, including
			// a non-empty nested SoapObject, is dispatched below. A skipped entry leaves its
			// holder as it was, so an empty element in the detail pass does not replace a value
			// from the summary pass.
			if (!(prop instanceof SoapObject) || ((SoapObject) prop).getPropertyCount() > 0) {
				// A null name or value is only logged as an error here; the loop does not skip to
				// the next property because of it.
				if (name == null || value == null) {
					Log.e("Weinziele", "Null Property '" + name + "' with value: " + value);
				}
				
				// Dispatch compares names exactly and case-sensitively. Each name reaches at most
				// one branch, and the helper used (String, Int, Boolean or Date) matches the type
				// of the target holder.
				if (name.equals("rowguid")) {
					SoapUtil.addSoapPropertyAsString(rowguid, name, value);
				} else if (name.equals("vcName")) {
					// this.name is needed because the local variable name, the property name,
					// hides the field of the same name.
					SoapUtil.addSoapPropertyAsString(this.name, name, value);
				} else if (name.equals("vcAnsprechpartner")) {
					SoapUtil.addSoapPropertyAsString(contactPerson, name, value);
				} else if (name.equals("vcAnsprechpartner2")) {
					SoapUtil.addSoapPropertyAsString(contactPerson2, name, value);
				} else if (name.equals("vcAnsprechpartner3")) {
					SoapUtil.addSoapPropertyAsString(contactPerson3, name, value);
				} else if (name.equals("vcOrt")) {
					SoapUtil.addSoapPropertyAsString(location, name, value);
				} else if (name.equals("vcPLZ") || name.equals("vcPlz")) {
					SoapUtil.addSoapPropertyAsString(zipcode, name, value);
				} else if (name.equals("Anbaugebiet")) {
					SoapUtil.addSoapPropertyAsString(growingArea, name, value);
				} else if (name.equals("vcUri")) {
					SoapUtil.addSoapPropertyAsString(uri, name, value);
				} else if (name.equals("AnzahlWeinWeiss")) {
					SoapUtil.addSoapPropertyAsInt(numWineWhite, name, value);
				} else if (name.equals("AnzahlWeinRot")) {
					SoapUtil.addSoapPropertyAsInt(numWineRed, name, value);
				} else if (name.equals("vcSuchbegriff")) {
					SoapUtil.addSoapPropertyAsString(keyword, name, value);
				} else if (name.equals("vcStrasse_No")) {
					SoapUtil.addSoapPropertyAsString(street, name, value);
				} else if (name.equals("vcTelefon")) {
					SoapUtil.addSoapPropertyAsString(phone, name, value);
				} else if (name.equals("vcFax")) {
					SoapUtil.addSoapPropertyAsString(fax, name, value);
				} else if (name.equals("vcEmail")) {
					SoapUtil.addSoapPropertyAsString(mail, name, value);
				} else if (name.equals("bMobileGeraete")) {
					SoapUtil.addSoapPropertyAsBoolean(mobileDevices, name, value);
				} else if (name.equals("vcSozialeNetzwerke_Facebook")) {
					SoapUtil.addSoapPropertyAsString(socialFacebook, name, value);
				} else if (name.equals("vcSozialeNetzwerke_Twitter")) {
					SoapUtil.addSoapPropertyAsString(socialTwitter, name, value);
				} else if (name.equals("vcSozialeNetzwerke_Sonstige")) {
					SoapUtil.addSoapPropertyAsString(socialOther, name, value);
				} else if (name.equals("vcRebsorteWeiss_Text")) {
					SoapUtil.addSoapPropertyAsString(grapeVarietyWhiteText, name, value);
				} else if (name.equals("vcRebsorteRot_Text")) {
					SoapUtil.addSoapPropertyAsString(grapeVarietyRedText, name, value);
				} else if (name.equals("vcWeinprobe")) {
					SoapUtil.addSoapPropertyAsString(wineTaste, name, value);
				} else if (name.equals("vcWeinprobeKosten")) {
					SoapUtil.addSoapPropertyAsString(wineTasteCosts, name, value);
				} else if (name.equals("vcWeinprobeKosten_Text")) {
					SoapUtil.addSoapPropertyAsString(wineTasteCostsText, name, value);
				} else if (name.equals("bGruppe")) {
					SoapUtil.addSoapPropertyAsBoolean(group, name, value);
				} else if (name.equals("bBewirtung")) {
					SoapUtil.addSoapPropertyAsBoolean(catering, name, value);
				} else if (name.equals("vcBewirtungKostenVon")) {
					SoapUtil.addSoapPropertyAsString(cateringCostsFrom, name, value);
				} else if (name.equals("vcBewirtungKostenBis")) {
					SoapUtil.addSoapPropertyAsString(cateringCostsTo, name, value);
				} else if (name.equals("bStrausswirtsch")) {
					SoapUtil.addSoapPropertyAsBoolean(strausswirtsch, name, value);
				} else if (name.equals("bRestaurant")) {
					SoapUtil.addSoapPropertyAsBoolean(restaurant, name, value);
				} else if (name.equals("bGutsschaenke")) {
					SoapUtil.addSoapPropertyAsBoolean(estateBottling, name, value);
				} else if (name.equals("bUebernachtung")) {
					SoapUtil.addSoapPropertyAsBoolean(overnight, name, value);
				} else if (name.equals("vcUebernachtungKosten_EZ")) {
					SoapUtil.addSoapPropertyAsString(overnightCostsEZ, name, value);
				} else if (name.equals("vcUebernachtungKosten_DZ")) {
					SoapUtil.addSoapPropertyAsString(overnightCostsDZ, name, value);
				} else if (name.equals("vcUebernachtungKosten_FW")) {
					SoapUtil.addSoapPropertyAsString(overnightCostsFW, name, value);
				} else if (name.equals("vcUebernachtung_Bemerkung")) {
					SoapUtil.addSoapPropertyAsString(overnightNote, name, value);
				} else if (name.equals("bHotel")) {
					SoapUtil.addSoapPropertyAsBoolean(hotel, name, value);
				} else if (name.equals("bGastzimmer")) {
					SoapUtil.addSoapPropertyAsBoolean(guestRoom, name, value);
				} else if (name.equals("bFerienwohnung")) {
					SoapUtil.addSoapPropertyAsBoolean(holidayApartment, name, value);
				} else if (name.equals("idWeinbaugebiet")) {
					SoapUtil.addSoapPropertyAsInt(idgrowingArea, name, value);
				} else if (name.equals("vcAuszeichnung")) {
					SoapUtil.addSoapPropertyAsString(award, name, value);
				} else if (name.equals("vcMitglied")) {
					SoapUtil.addSoapPropertyAsString(member, name, value);
				} else if (name.equals("vcBetriebsbesichtigung_Text")) {
					SoapUtil.addSoapPropertyAsString(firmSurveyText, name, value);
				}  else if (name.equals("dErstellt")) {
					SoapUtil.addSoapPropertyAsDate(created, name, value);
				} else if (name.equals("dGeaendert")) {
					SoapUtil.addSoapPropertyAsDate(changed, name, value);
				} else if (name.equals("vcFremdsprache_Sonstige")) {
					SoapUtil.addSoapPropertyAsString(foreignLanguageOther, name, value);
				} else {
					Log.i("Weinziele", "Unknown Property '" + name + "' with value: " + value);

				}
			}
		}
	}
	
	/**
	 * Gibt zurück, ob die Detail-Daten bereits abgerufen wurden
	 * 
	 * @return true, wenn Details bereits geladen wurden, ansonsten false
	 */
	public boolean containsDetails() {
		return containsDetails;
	}
	
	/**
	 * Gibt Name des Ergebnisses für den übergebenen Wert der Weinprobe zurück
	 * 
	 * @param value Wert des Ergebnisses
	 * @return Textuelle Beschreibung der Weinprobe
	 */
	public String getNameFromWineTasteValue(String value) {
		// Scans wineTasteValues in list order and returns the name of the first Offer whose
		// getValue equals the input. For example, with an Offer of value "2" and name
		// "Kellerprobe", input "2" returns "Kellerprobe". If no Offer matches, or the list is
		// null, the input such as "7" is returned unchanged.
		if (wineTasteValues != null) {
			for (int i = 0; i < wineTasteValues.size(); i++) {
				final Offer offer = wineTasteValues.get(i);
				if (offer.getValue().equals(value)) {
					value = offer.getName();
					// The break stops at the first match, so with duplicate values in the list,
					// only the earlier Offer's name is returned.
					break;
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Gibt Name des Ergebnisses für den übergebenen Wert der Kosten der Weinprobe zurück
	 * 
	 * @param value Wert des Ergebnisses
	 * @return Textuelle Beschreibung der Kosten der Weinprobe
	 */
	public String getNameFromWineTasteCostValue(String value) {
		// Same lookup as getNameFromWineTasteValue but over wineTasteCostValues: the first
		// matching Offer's name wins, and if nothing matches or the list is null, the value passed
		// in is returned as is.
		if (wineTasteCostValues != null) {
			for (int i = 0; i < wineTasteCostValues.size(); i++) {
				final Offer offer = wineTasteCostValues.get(i);
				if (offer.getValue().equals(value)) {
					value = offer.getName();
					break;
				}
			}
		}
		
		return value;
	}
	
	// Getters
	public String getRowGUID() { return rowguid.getValue(); }
	public String getName() { return name.getValue(); }
	public String getKeyword() { return keyword.getValue(); }
	public String getContactPerson() { return contactPerson.getValue(); }
	public String getLocation() { return location.getValue(); }
	public String getZipCode() { return zipcode.getValue(); }
	public String getGrowingArea() { return growingArea.getValue(); }
	public String getUri() { return uri.getValue(); }
    /**
     * The int getters return the value parsed by addSoapPropertyAsInt; a property that never
     * arrived leaves whatever an empty IntegerObject holds.
     */
    public int getNumWineWhite() { return numWineWhite.getValue(); }
    public int getNumWineRed() { return numWineRed.getValue(); }
    public String getStreet() { return street.getValue(); }
    public String getPhone() { return phone.getValue(); }
    public String getFax() { return fax.getValue(); }
    public String getMail() { return mail.getValue(); }
    /**
     * The boolean getters read BooleanObject holders filled from the "b"-prefixed properties in
     * addProperties.
     */
    public boolean hasMobileDevices() { return mobileDevices.getValue(); }
    public String getSocialTwitter() { return socialTwitter.getValue(); }
    public String getSocialFacebook() { return socialFacebook.getValue(); }
    public String getSocialOther() { return socialOther.getValue(); }
    public String getContactPerson2() { return contactPerson2.getValue(); }
    public String getContactPerson3() { return contactPerson3.getValue(); }
    public String getGrapeVarietyWhiteText() { return grapeVarietyWhiteText.getValue(); }
    public String getGrapeVarietyRedText() { return grapeVarietyRedText.getValue(); }
    public String getWineTaste() { return wineTaste.getValue(); }
    public String getWineTasteCosts() { return wineTasteCosts.getValue(); }
    public String getWineTasteCostsText() { return wineTasteCostsText.getValue(); }
	/**
	 * hasGroup, hasCatering and the other has methods below follow the same pattern, one holder
	 * each, set from bGruppe, bBewirtung and so on.
	 */
	public boolean hasGroup() { return group.getValue(); }
	public boolean hasCatering() { return catering.getValue(); }
	public String getCateringCostsFrom() { return cateringCostsFrom.getValue(); }
	public String getCateringCostsTo() { return cateringCostsTo.getValue(); }
	public boolean hasRestaurant() { return restaurant.getValue(); }
	public boolean hasEstateBottling() { return estateBottling.getValue(); }
	public boolean hasOvernight() { return overnight.getValue(); }
	public String getOvernightCostsEZ() { return overnightCostsEZ.getValue(); }
	public String getOvernightCostsDZ() { return overnightCostsDZ.getValue(); }
	public String getOvernightCostsFW() { return overnightCostsFW.getValue(); }
	public String getOvernightNote() { return overnightNote.getValue(); }
	public boolean hasHotel() { return hotel.getValue(); }
	public boolean hasGuestRoom() { return guestRoom.getValue(); }
	public boolean hasHolidayApartment() { return holidayApartment.getValue(); }
	/**
	 * Returns the numeric area id from idWeinbaugebiet, not the text returned by getGrowingArea.
	 */
	public int getIdGrowingArea() { return idgrowingArea.getValue(); }
	public String getAward() { return award.getValue(); }
	public String getMember() { return member.getValue(); }
	public String getFirmSurveyText() { return firmSurveyText.getValue(); }
	/**
	 * The Date getters return whatever object the DateObject holder keeps from dErstellt and
	 * dGeaendert.
	 */
	public Date getDateCreated() { return created.getValue(); }
	public Date getDateChanged() { return changed.getValue(); }
	
	/**
	 * Reads the holder set from bStrausswirtsch, the flag parsed in the same chain as the others.
	 */
	public boolean hasStraussWirtschaft() { return strausswirtsch.getValue(); }
	/**
	 * Returns the text from vcFremdsprache_Sonstige, the last branch before unknown names are
	 * logged.
	 */
	public String getForeignLanguageOther() { return foreignLanguageOther.getValue(); }
}
