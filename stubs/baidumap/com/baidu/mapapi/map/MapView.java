// Stand-in for the Baidu map SDK's MapView: a plain view that draws its overlays over an empty map
// through a linear projection, and hands a tap to the ItemizedOverlays on it. No tiles, no engine.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	/** How far from an item, in pixels, a tap still reaches it. */
	static final int TOUCH_RADIUS = 100;
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private MapController controller = new MapController(this);
	private Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public void refresh() {
		invalidate();
	}

	/** The stand-in has no zoom controls, no double-click zoom and no compass: these do nothing. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	public void setCompassMargin(int x, int y) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle state) {
	}

	public void onRestoreInstanceState(Bundle state) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && controller.clickable) {
			int x = (int) event.getX(), y = (int) event.getY();
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i) instanceof ItemizedOverlay) {
					ItemizedOverlay o = (ItemizedOverlay) overlays.get(i);
					int index = o.hit(x, y, TOUCH_RADIUS);
					if (index >= 0) {
						o.onTap(index);
						return true;
					}
				}
			}
			for (Overlay o : new ArrayList<Overlay>(overlays)) {
				if (o instanceof ItemizedOverlay) {
					((ItemizedOverlay) o).onTap(projection.fromPixels(x, y), this);
				}
			}
		}
		return true;
	}
}
