/*
 * Stand-in for the Baidu LBS SDK (location), which no registry serves: a GPS device is not to be
 * had here, so the client reports the location set in the system property "stub.location"
 * ("latitude,longitude", default the centre of Wuhan).
 */
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	boolean openGps;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
