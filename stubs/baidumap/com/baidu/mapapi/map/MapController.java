// Stand-in for the Baidu map SDK's MapController: holds the centre, the zoom and whether the map
// takes taps. Moves happen at once, without animation.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	public GeoPoint center = new GeoPoint(0, 0);
	public float zoom = 12;
	public boolean clickable = true;
	private MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		map.invalidate();
	}

	public void setCenter(GeoPoint p) {
		center = p;
		map.invalidate();
	}

	public void animateTo(GeoPoint p) {
		setCenter(p);
	}

	public void enableClick(boolean enable) {
		clickable = enable;
	}

	/** The stand-in map neither tilts nor turns: these do nothing. */
	public void setOverlookingGesturesEnable(boolean enable) {
	}

	public void setRotationGesturesEnable(boolean enable) {
	}
}
