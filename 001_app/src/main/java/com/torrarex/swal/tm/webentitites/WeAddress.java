/*
 * Holds an address with two text lines, a pin code, a nested WeCity and position values kept as
 * strings. Three helper getters turn latitude, longitude and altitude into doubles for numeric
 * use, while the plain getters and setters keep the raw text.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class WeAddress extends WeBaseTo {

	public String addressLine1;
	public String addressLine2;
	public String altitude;
	public WeCity city;
	public String latitude;
	public String longitude;
	public String pinCode;

	public String getAddressLine1() {
		return addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public String getAltitude() {
		return altitude;
	}
	
	/**
	 * Returns 0 when altitude is null or empty, so 0 also stands for a missing value; otherwise
	 * Double.parseDouble parses it, e.g. "12.5" gives 12.5, while text such as "abc" or a blank "
	 * " throws NumberFormatException.
	 */
	public double getAltitudeDouble() {
		
		if(altitude != null && !altitude.equals("")) {
			return Double.parseDouble(altitude);
		}
		return 0;
		
	}

	public WeCity getCity() {
		return city;
	}

	public String getLatitude() {
		return latitude;
	}
	
	/**
	 * Follows the same rule as getAltitudeDouble, applied to latitude: null or empty gives 0,
	 * other text goes to Double.parseDouble.
	 */
	public double getLatitudeDouble() {
		
		if(latitude != null && !latitude.equals("")) {
			return Double.parseDouble(latitude);
		}
		return 0;
		
	}

	public String getLongitude() {
		return longitude;
	}
	
	/**
	 * Follows the same rule as getAltitudeDouble, applied to longitude.
	 */
	public double getLongitudeDouble() {
		
		if(longitude != null && !longitude.equals("")) {
			return Double.parseDouble(longitude);
		}
		return 0;
	}

	public String getPinCode() {
		return pinCode;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public void setCity(WeCity city) {
		this.city = city;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setPinCode(String pinCode) {
		this.pinCode = pinCode;
	}
}
