// Stand-in for the Baidu map SDK's PopupOverlay: shows bitmaps side by side above a point as views
// on the map; a click on one calls onClickedPopup with its index.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private MapView map;
	private PopupClickListener listener;
	private LinearLayout box;

	public PopupOverlay(MapView map, PopupClickListener listener) {
		this.map = map;
		this.listener = listener;
	}

	public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
		hidePop();
		box = new LinearLayout(map.getContext());
		for (int i = 0; i < bitmaps.length; i++) {
			final int index = i;
			ImageView v = new ImageView(map.getContext());
			v.setImageBitmap(bitmaps[i]);
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					listener.onClickedPopup(index);
				}
			});
			box.addView(v);
		}
		box.measure(0, 0);
		Point p = map.getProjection().toPixels(point, null);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = p.x - box.getMeasuredWidth() / 2;
		lp.topMargin = p.y - yOffset - box.getMeasuredHeight();
		map.addView(box, lp);
	}

	public void hidePop() {
		if (box != null) {
			map.removeView(box);
			box = null;
		}
	}
}
