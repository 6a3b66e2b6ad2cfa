/*
 * Stand-in for the Baidu LBS SDK (location), which no registry serves: a GPS device is not to be
 * had here, so the client reports the location set in the system property "stub.location"
 * ("latitude,longitude", default the centre of Wuhan).
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;

	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
