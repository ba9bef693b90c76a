// Stand-in for the Baidu map SDK's MKAddrInfo: a result type MKSearchListener names; the stand-in never
// searches for it.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
