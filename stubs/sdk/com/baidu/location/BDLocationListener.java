/*
 * Stand-in for the Baidu LBS SDK (location), which no registry serves: a GPS device is not to be
 * had here, so the client reports the location set in the system property "stub.location"
 * ("latitude,longitude", default the centre of Wuhan).
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
