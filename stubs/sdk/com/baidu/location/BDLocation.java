// Stand-in for Baidu Location's BDLocation: one position fix with its address, as LocationClient reads it from stubs/location.properties.
package com.baidu.location;

public class BDLocation {

	public static final int TypeNetWorkLocation = 161;

	double latitude;
	double longitude;
	float radius;
	String time;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;
	String addrStr;
	String poi;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getTime() {
		return time;
	}

	/** The fix comes from the (stand-in) network location service. */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public boolean hasPoi() {
		return poi != null;
	}

	public String getPoi() {
		return poi;
	}
}
