/*
 * Stand-in for the Baidu map SDK, which no registry serves: a map renderer is not rebuilt here.
 * It keeps what the app sets on the map and draws nothing.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
