// Stand-in for the Baidu map SDK's MKRoutePlan: one plan of a route search result.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKRoutePlan {
	ArrayList<MKRoute> routes = new ArrayList<MKRoute>();

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
