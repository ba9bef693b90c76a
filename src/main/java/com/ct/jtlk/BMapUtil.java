/*
 * Renders a view into a new ARGB_8888 bitmap sized to whatever the view measures itself to be.
 */
package com.ct.jtlk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {
	/**
	 * 把View画成Bitmap，用于地图上的弹出按钮
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Unspecified specs let the view choose its natural size, and layout must follow so that
		// draw uses those bounds; a view that measures 0 wide or high makes createBitmap throw.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
