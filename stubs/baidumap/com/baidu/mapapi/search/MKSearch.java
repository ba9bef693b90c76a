// Stand-in for the Baidu map SDK's MKSearch. Only the walking search is served, with no server: the
// route walks from the start along its latitude to the end's longitude, then along that longitude
// to the end. The answer comes on the main thread, as the SDK's does.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		GeoPoint a = start.pt, b = end.pt;
		GeoPoint corner = new GeoPoint(a.getLatitudeE6(), b.getLongitudeE6());
		MKRoute route = new MKRoute();
		route.customizeRoute(a, b, new GeoPoint[] { a, corner, b });
		MKRoutePlan plan = new MKRoutePlan();
		plan.routes.add(route);
		final MKWalkingRouteResult result = new MKWalkingRouteResult();
		result.plans.add(plan);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetWalkingRouteResult(result, 0);
			}
		});
		return 0;
	}
}
