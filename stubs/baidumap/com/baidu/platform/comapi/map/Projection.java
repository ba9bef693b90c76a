// Stand-in for the Baidu map SDK's Projection: a plain linear projection from the map's centre and
// zoom, 256 * 2^zoom pixels for 360 degrees, north up.
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
	private MapView map;

	public Projection(MapView map) {
		this.map = map;
	}

	double pixelsPerE6() {
		return 256 * Math.pow(2, map.getController().zoom) / 360e6;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = map.getController().center;
		double s = pixelsPerE6();
		return new GeoPoint((int) (c.getLatitudeE6() - (y - map.getHeight() / 2) / s),
				(int) (c.getLongitudeE6() + (x - map.getWidth() / 2) / s));
	}

	public Point toPixels(GeoPoint p, Point out) {
		GeoPoint c = map.getController().center;
		double s = pixelsPerE6();
		out = out == null ? new Point() : out;
		out.set((int) Math.round(map.getWidth() / 2 + (p.getLongitudeE6() - c.getLongitudeE6()) * s),
				(int) Math.round(map.getHeight() / 2 - (p.getLatitudeE6() - c.getLatitudeE6()) * s));
		return out;
	}
}
