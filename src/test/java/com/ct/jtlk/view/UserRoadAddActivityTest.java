/*
 * Exercises the add-road map page against the map classes of the test tree, where MapView turns a
 * touch released within 100 pixels of a marker into that marker's onTap. open() logs in, syncs the
 * point and line templates through Road from a MoreActivity, and waits until both versions are
 * stored before building the page. tapMarker, touch and popup act as a finger would: a touch down
 * and up at the marker's pixel, then a click on one button of the popup, the last child view of
 * the map. Other activities are built from the intents the page starts, and their results are fed
 * back with receiveResult.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ct.jtlk.Stub;
import com.ct.jtlk.road.Road;
import com.ct.jtlk.tools.Url;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Adding a road on the map, finding a point, picking a line template. */
@RunWith(RobolectricTestRunner.class)
public class UserRoadAddActivityTest {
	@Rule
	public Stub stub = new Stub();
	String userid;
	UserRoadAddActivity act;

	/** Logs in, stores the templates as MoreActivity's sync does, and opens the add page. */
	void open() {
		userid = Stub.login("a@example.com");
		Activity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		new Road(more).getNetAllPoint();
		new Road(more).getNetAllLine();
		Road road = new Road(more);
		// getNetAllPoint and getNetAllLine answer asynchronously. The page reads its markers from
		// what they store, so it must not be built before both versions read p1 and l1.
		Stub.waitFor(() -> road.getPointVerson().equals("p1") && road.getLineVerson().equals("l1"));
		act = Robolectric.buildActivity(UserRoadAddActivity.class).setup().get();
	}

	@Test
	public void loggedOutOpensTheLoginPageInstead() {
		UserRoadAddActivity act = Robolectric.buildActivity(UserRoadAddActivity.class).setup().get();
		assertTrue(act.isFinishing());
		// a touch on the closing page, which has no map
		act.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void markersToggleAndTheirPopupSetsStartAndEndAndTheRouteIsDrawn() {
		open();
		// One marker per synced point, four in all, and they start off the map.
		assertEquals(4, act.mOverlay.size());
		assertFalse(act.mapView.getOverlays().contains(act.mOverlay));
		act.btn_hidePoint.performClick();
		assertTrue(act.mapView.getOverlays().contains(act.mOverlay));
		assertEquals("隐藏标注", act.btn_hidePoint.getText().toString());
		act.btn_hidePoint.performClick();
		assertFalse(act.mapView.getOverlays().contains(act.mOverlay));
		// This third click leaves the markers shown, which the taps below need: with the overlay
		// off the map, no marker can take a touch.
		act.btn_hidePoint.performClick();

		tapMarker(0);
		popup(0);
		assertEquals("设置的起点：喷水池", act.msg_start.getText().toString());
		assertEquals("还差“终点”没设置！", act.msg_tip.getText().toString());
		tapMarker(1);
		popup(1);
		assertEquals("设置的终点：大十字", act.msg_over.getText().toString());
		Stub.waitFor(() -> act.msg_tip.getText().toString().startsWith("已生成"));
		assertTrue(act.mapView.getOverlays().contains(act.routeOverlay));
		// The generated route holds three points, and the first and last are the start and end
		// markers' points.
		assertEquals(3, act.customPoint.length);
		assertEquals(act.mOverlay.getItem(0).getPoint(), act.customPoint[0]);
		assertEquals(act.mOverlay.getItem(1).getPoint(), act.customPoint[2]);

		// tapping the start again offers to cancel it
		tapMarker(0);
		popup(0);
		// Choosing the first popup button on the marker that is already the start clears the
		// start, and the marker's title along with it.
		assertEquals("设置的起点：未设置", act.msg_start.getText().toString());
		assertEquals("还差“起点”没设置！", act.msg_tip.getText().toString());
		assertEquals("", act.mOverlay.getItem(0).getTitle());

		// the end set as the start stops being the end
		tapMarker(1);
		// Making the current end into the start clears the end, so a point can never be both at
		// once.
		popup(0);
		assertEquals("设置的起点：大十字", act.msg_start.getText().toString());
		assertEquals("设置的终点：未设置", act.msg_over.getText().toString());
		assertEquals("起点", act.mOverlay.getItem(1).getTitle());
		assertEquals(null, act.overPoint);
	}

	@Test
	public void markersPutOnByFindPointCanBeHidden() {
		open();
		act.btn_findPoint.performClick();
		assertEquals("隐藏标注", act.btn_hidePoint.getText().toString());
		act.btn_hidePoint.performClick();
		assertFalse(act.mapView.getOverlays().contains(act.mOverlay));
		assertEquals("显示标注", act.btn_hidePoint.getText().toString());
	}

	@Test
	public void dragMovesTheMarkerToTheFinger() {
		open();
		act.btn_hidePoint.performClick();
		tapMarker(2);
		popup(2);
		// The third popup button puts the map into drag mode. The next touch up moves the marker
		// there and leaves drag mode.
		assertTrue(act.mapView.isDragMark);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 150, 120);
		touch(MotionEvent.ACTION_UP, 160, 130);
		assertFalse(act.mapView.isDragMark);
		// The marker lands where the finger is released, at (160, 130), not at the move position
		// (150, 120).
		GeoPoint there = act.mapView.getProjection().fromPixels(160, 130);
		assertEquals(there.getLatitudeE6(), act.mOverlay.getItem(2).getPoint().getLatitudeE6());
		assertEquals(there.getLongitudeE6(), act.mOverlay.getItem(2).getPoint().getLongitudeE6());
	}

	@Test
	public void findPointFiltersAndThePickedPointIsCentredAndItsPopupOpens() {
		open();
		act.btn_findPoint.performClick();
		IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		RoadFindPointActivity find = Robolectric.buildActivity(RoadFindPointActivity.class, asked.intent).setup().get();
		ListView list = (ListView) find.findViewById(R.id.list_road_find_point);
		// The list offers all four points. It filters on the title and on its pinyin, so "zilin"
		// and "大" each leave one point and "an" leaves two.
		assertEquals(4, list.getAdapter().getCount());
		EditText edit = (EditText) find.findViewById(R.id.edit_road_find_point);
		edit.setText("zilin");
		assertEquals(1, list.getAdapter().getCount());
		edit.setText("大");
		assertEquals(1, list.getAdapter().getCount());
		edit.setText("an");
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(RoadTextActivityTest.rows(list)[1], 1, 0);
		// The result carries the point's index among all four points, here 3, not its position 1
		// in the filtered list.
		assertEquals("3", shadowOf(find).getResultIntent().getStringExtra("index"));

		shadowOf(act).receiveResult(asked.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		GeoPoint p = act.mOverlay.getItem(3).getPoint();
		assertEquals(p, act.mapView.getController().center);
		assertTrue(act.msg_tip.getText().toString().contains("紫林庵"));
		// The popup for the picked marker opens after a delay, so the looper is advanced one
		// second before mCurItemId is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, act.mCurItemId);
		assertTrue(act.msg_tip.getText().toString().startsWith("当前选择的标注：紫林庵"));
		popup(1);
		assertEquals("设置的终点：紫林庵", act.msg_over.getText().toString());
	}

	@Test
	public void templateLineIsDrawnAndSavedThroughTheForm() {
		open();
		act.btn_save.performClick();
		// Saving before any line is drawn only shows a toast, with no form started.
		assertEquals("没有找到线路数据！", ShadowToast.getTextOfLatestToast());

		act.btn_template.performClick();
		IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
		RoadTemplateActivity pick = Robolectric.buildActivity(RoadTemplateActivity.class, asked.intent).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.list_road_find_point);
		assertEquals(3, list.getAdapter().getCount());
		EditText edit = (EditText) pick.findViewById(R.id.edit_road_find_point);
		edit.setText("zilin");
		assertEquals(2, list.getAdapter().getCount());
		edit.setText("河滨");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(RoadTextActivityTest.rows(list)[0], 0, 0);
		Intent line = shadowOf(pick).getResultIntent();
		// A picked template answers with result code 1. The same code is passed back below, and
		// the page draws the line only for that code.
		assertEquals(1, shadowOf(pick).getResultCode());
		assertEquals("紫林庵", line.getStringExtra("title2"));

		shadowOf(act).receiveResult(asked.intent, 1, line);
		assertEquals("设置的起点：河滨公园", act.msg_start.getText().toString());
		// The route for the template is drawn after a delay, so the looper is advanced 200 ms
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(act.mapView.getOverlays().get(act.mapView.getOverlays().size() - 1) instanceof RouteOverlay);
		assertTrue(act.msg_tip.getText().toString().startsWith("已生成"));

		act.btn_save.performClick();
		asked = shadowOf(act).getNextStartedActivityForResult();
		assertEquals("河滨公园", asked.intent.getStringExtra("title1"));
		// The data extra holds the line's points as comma-separated entries, three here.
		assertEquals(3, asked.intent.getStringExtra("data").split(",").length);
		UserRoadAddFormActivity form = Robolectric.buildActivity(UserRoadAddFormActivity.class, asked.intent).setup().get();
		// The form has finished loading once its duration spinner has an adapter, and only then is
		// it saved.
		Stub.waitFor(() -> form.way_over.getAdapter() != null);
		form.findViewById(R.id.btn_save).performClick();
		Stub.waitFor(() -> form.isFinishing());
		shadowOf(act).receiveResult(asked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		// After a successful save the page opens the road list and closes itself. The new road is
		// then read back from the server.
		assertEquals(UserRoadActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userid", userid);
		assertTrue(Url.get("http://traffic.example/android-user-road", p).toString().contains("\"title2\":\"紫林庵\""));
	}

	@Test
	public void locationButtonGoesToTheGpsFixOrSaysThereIsNone() {
		open();
		act.btn_location.performClick();
		assertEquals("还没有取得您的位置，请稍后再试！", ShadowToast.getTextOfLatestToast());
		Stub.gpsFix(26.58, 106.72);
		act.btn_location.performClick();
		// The fix is given in degrees, and the centre is compared in millionths of a degree,
		// within 1 to allow for rounding: 26.58 gives 26580000.
		assertEquals(26580000, act.mapView.getController().center.getLatitudeE6(), 1);
		assertEquals(106720000, act.mapView.getController().center.getLongitudeE6(), 1);
	}

	/** Taps the map where marker i stands, as a finger would. */
	void tapMarker(int i) {
		// Projects the marker's point to the pixel where MapView's hit test finds it at distance
		// 0.
		Point p = act.mapView.getProjection().toPixels(act.mOverlay.getItem(i).getPoint(), null);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y);
	}

	void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		act.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Clicks the popup's button i: 0 start, 1 end, 2 drag. */
	void popup(int i) {
		// The popup box is taken to be the map's last child view, so nothing may be added to the
		// map after the popup opens.
		ViewGroup box = (ViewGroup) act.mapView.getChildAt(act.mapView.getChildCount() - 1);
		box.getChildAt(i).performClick();
	}
}
