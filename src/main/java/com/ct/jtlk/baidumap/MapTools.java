/*
 * Wraps a map view and its controller for settings, centring, drawing a point list as a route
 * overlay, and adding start and end markers. The constructor sets only the view, so initMap must
 * run before any call that touches mMapController. The drawing methods only append overlays and
 * never redraw, so callers follow them with setRefresh.
 */
package com.ct.jtlk.baidumap;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图常用操作：设置、定位中心、画线和标注
 */
public class MapTools {
	public MapView mMapView;
	public MapController mMapController;

	/**
	 * mMapController stays null here.
	 */
	public MapTools(CtLocationMapView mapView) {
		mMapView = mapView;
	}

	public void initMap(CtLocationMapView mapView) {
		mMapView = mapView;
		mMapController = mapView.getController();
	}

	public void setIsBuiltInZoomControls(boolean is) {
		mMapView.setBuiltInZoomControls(is);
	}

	public void setIsDoubleClickZoom(boolean is) {
		mMapView.setDoubleClickZooming(is);
	}

	public void setIsGestures(boolean is) {
		mMapController.enableClick(is);
	}

	public void setIsOverlookingGestures(boolean is) {
		mMapController.setOverlookingGesturesEnable(is);
	}

	public void setIsRotationGestures(boolean is) {
		mMapController.setRotationGesturesEnable(is);
	}

	public void setCompassMargin(int x, int y) {
		mMapView.setCompassMargin(x, y);
	}

	public void setZoom(int zoom) {
		mMapController.setZoom(zoom);
	}

	public void setCenter(double lng, double lat) {
		// GeoPoint takes latitude first, so the arguments swap; lng 106.7 and lat 26.6 give
		// (26600000, 106700000).
		mMapController.setCenter(new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6)));
	}

	public void setRefresh() {
		mMapView.refresh();
	}

	/**
	 * 画线，每个点为 {lng, lat}
	 * @param isAutoGotoPoint 是否跳到线的起点
	 */
	public void drawLine(double[][] points, boolean isAutoGotoPoint) {
		GeoPoint[] p = new GeoPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			p[i] = new GeoPoint((int) (points[i][1] * 1e6), (int) (points[i][0] * 1e6));
		}
		MKRoute route = new MKRoute();
		// The first and last points become the route's ends; an empty array throws an index error
		// here.
		route.customizeRoute(p[0], p[p.length - 1], p);
		// The view's context is cast to Activity, so the map must be hosted in an activity.
		RouteOverlay line = new RouteOverlay((Activity) mMapView.getContext(), mMapView);
		line.setData(route);
		mMapView.getOverlays().add(line);
		if (isAutoGotoPoint) {
			mMapController.animateTo(p[0]);
		}
	}

	/**
	 * 线的起点和终点标注
	 */
	public void addLineMark(GeoPoint start, GeoPoint over, Drawable startIcon, Drawable overIcon) {
		// Both items share one overlay; startIcon is its default marker, and each item then sets
		// its own.
		ItemizedOverlay marks = new ItemizedOverlay(startIcon, mMapView);
		OverlayItem a = new OverlayItem(start, "起点", "");
		a.setMarker(startIcon);
		OverlayItem b = new OverlayItem(over, "终点", "");
		b.setMarker(overIcon);
		marks.addItem(a);
		marks.addItem(b);
		mMapView.getOverlays().add(marks);
	}
}
