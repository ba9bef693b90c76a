/*
 * Touches go to normal map handling unless isDragMark is set; each touch then moves the item held
 * in oi and redraws the map. The caller must assign mMapView, oi and mOverlay before setting the
 * flag, because onTouchEvent dereferences all three.
 */
package com.ct.jtlk.baidumap;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * 地图控件。isDragMark 打开后，下一次拖动把标注 oi 移到手指处，松开即结束拖动。
 */
public class CtLocationMapView extends MapView {
	public MapView mMapView;
	public Activity act;
	public OverlayItem oi;
	public ItemizedOverlay mOverlay;
	public boolean isDragMark = false;

	public CtLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isDragMark) {
			return super.onTouchEvent(event);
		}
		// The touch pixel becomes a map point through mMapView's projection, not this view's own.
		oi.setGeoPoint(mMapView.getProjection().fromPixels((int) event.getX(), (int) event.getY()));
		mOverlay.updateItem(oi);
		mMapView.refresh();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			isDragMark = false;
		}
		return true;
	}
}
