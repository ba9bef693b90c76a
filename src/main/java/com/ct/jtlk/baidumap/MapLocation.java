/*
 * Centres the map on the last GPS fix the platform holds. init must run first to obtain the
 * LocationManager, and the caller must set mMapView and mMapController, both of which setLocation
 * uses.
 */
package com.ct.jtlk.baidumap;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ct.jtlk.tools.Msg;

/**
 * 定位：把地图移到GPS取得的当前位置
 */
public class MapLocation {
	public MapView mMapView;
	public MapController mMapController;
	LocationManager locationManager;

	public void init(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocation(Activity act) {
		// Only the stored last fix is read and no update is requested, so null means no fix yet.
		Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			Msg.showToast(act, "还没有取得您的位置，请稍后再试！");
			return;
		}
		// Degrees become integer micro-degrees, latitude first; for example 26.6 becomes 26600000.
		mMapController.animateTo(new GeoPoint((int) (loc.getLatitude() * 1e6), (int) (loc.getLongitude() * 1e6)));
		mMapView.refresh();
	}
}
