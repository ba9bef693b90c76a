// Stand-in for the Baidu map SDK's Overlay: something the map draws over itself.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
	protected void draw(Canvas canvas, MapView map) {
	}
}
