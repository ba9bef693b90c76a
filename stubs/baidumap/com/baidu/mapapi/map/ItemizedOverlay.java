// Stand-in for the Baidu map SDK's ItemizedOverlay: markers drawn with their bottom centre on their
// point. The map hands it taps: the nearest item within the touch radius gets onTap(index).
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay extends Overlay {
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	private Drawable defaultMarker;
	protected MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	public int size() {
		return items.size();
	}

	public boolean updateItem(OverlayItem item) {
		mapView.invalidate();
		return items.contains(item);
	}

	public boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/** The index of the item nearest the pixel, not farther than radius, or -1. */
	int hit(int x, int y, int radius) {
		int best = -1;
		double bestDistance = radius;
		Point p = new Point();
		for (int i = 0; i < items.size(); i++) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), p);
			double d = Math.hypot(p.x - x, p.y - y);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	@Override
	protected void draw(Canvas canvas, MapView map) {
		Point p = new Point();
		for (OverlayItem item : items) {
			Drawable d = item.getMarker() != null ? item.getMarker() : defaultMarker;
			map.getProjection().toPixels(item.getPoint(), p);
			int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
			d.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			d.draw(canvas);
		}
	}
}
