// Stands in for the Baidu location SDK's com.baidu.location.BDLocation: a location result; the
// stand-in only ever gives one with no fix (0, 0).
package com.baidu.location;

public class BDLocation {

	/** Baidu's code for "no location could be found". */
	public static final int TypeCriteriaException = 62;

	private double latitude;
	private double longitude;
	private int locType = TypeCriteriaException;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
