/*
 * Stand-in for the Baidu map SDK, which no registry serves: a map renderer is not rebuilt here.
 * It keeps what the app sets on the map and draws nothing.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
