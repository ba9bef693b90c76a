// Stand-in for the Baidu map SDK's RouteOverlay: draws a route's points as one line.
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity act, MapView map) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	protected void draw(Canvas canvas, MapView map) {
		Path path = new Path();
		Point p = new Point();
		for (ArrayList<GeoPoint> step : route.getArrayPoints()) {
			for (GeoPoint g : step) {
				map.getProjection().toPixels(g, p);
				if (path.isEmpty()) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLUE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		canvas.drawPath(path, paint);
	}
}
