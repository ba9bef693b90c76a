// Stand-in for the Baidu map SDK's MKDrivingRouteResult: a result type MKSearchListener names; the stand-in never
// searches for it.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
