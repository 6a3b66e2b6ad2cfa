/*
 * Stand-in for the Baidu map SDK, which no registry serves: a map renderer is not rebuilt here.
 * It keeps what the app sets on the map and draws nothing.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
	MapStatus status;
	MyLocationData myLocation;
	boolean myLocationEnabled;

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.status;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}
}
