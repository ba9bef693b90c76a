// Stand-in for the Baidu map SDK's MKRoute: a route as steps of points.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;

public class MKRoute {
	private ArrayList<ArrayList<GeoPoint>> points = new ArrayList<ArrayList<GeoPoint>>();

	public void customizeRoute(GeoPoint start, GeoPoint end, GeoPoint[] route) {
		points.clear();
		points.add(new ArrayList<GeoPoint>(Arrays.asList(route)));
	}

	public ArrayList<ArrayList<GeoPoint>> getArrayPoints() {
		return points;
	}
}
