// Stand-in for the Baidu map SDK's engine manager. The stand-in map needs no engine or key, so there
// is nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
