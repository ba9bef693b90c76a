/*
 * Tests for the road map activity with the stub server, each after logging a user in. Roads are
 * saved with Stub.addRoad, whose data lists lng|lat points separated by commas; the test then sets
 * up the activity and waits for its overlays, toasts or stored template versions. Each road draws
 * one route overlay and one marker overlay holding two items.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.ct.jtlk.Stub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The road map. */
@RunWith(RobolectricTestRunner.class)
public class RoadActivityTest {
	@Rule
	public Stub stub = new Stub();
	String userid;

	@Before
	public void setUp() {
		userid = Stub.login("a@example.com");
	}

	@Test
	public void drawsEveryOpenRoadAndReloadDoesNotDouble() {
		Stub.addRoad(userid, "喷水池", "大十字", "106.7123|26.5845,106.7136|26.5790");
		Stub.addRoad(userid, "大十字", "紫林庵", "106.7136|26.5790,106.7170|26.5760,106.7213|26.5702");
		RoadActivity act = Robolectric.buildActivity(RoadActivity.class).setup().get();
		// Two roads give four overlays: one line and one marker overlay for each.
		Stub.waitFor(() -> act.map.mMapView.getOverlays().size() == 4);
		assertRoads(act, 2);
		act.findViewById(R.id.btn_reload).performClick();
		// Reload waits for at least four overlays, then assertRoads checks that nothing was drawn
		// twice.
		Stub.waitFor(() -> act.map.mMapView.getOverlays().size() >= 4);
		assertRoads(act, 2);
		// the templates were downloaded, as their versions differ from the stored (none)
		Stub.waitFor(() -> prefs().getString("line_verson", "").equals("l1") && prefs().getString("point_verson", "").equals("p1"));
		assertTrue(prefs().getString("point", "").contains("penshuichi"));
	}

	@Test
	public void noRoadsGivesItsToast() {
		RoadActivity act = Robolectric.buildActivity(RoadActivity.class).setup().get();
		Stub.waitFor(() -> ShadowToast.showedToast("目前还没有发现任何路况哦！"));
		assertTrue(act.map.mMapView.getOverlays().isEmpty());
	}

	@Test
	public void oneRoadByIdGoesToItAndOneBackCloses() {
		Stub.addRoad(userid, "喷水池", "大十字", "106.7123|26.5845,106.7136|26.5790");
		// Two past the user id is the stub's id for the second road saved here, which the centre
		// checks below expect.
		String id = "" + (Integer.parseInt(userid) + 2);
		Stub.addRoad(userid, "河滨公园", "紫林庵", "106.7098|26.5724,106.7213|26.5702");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadActivity.class).putExtra("id", id);
		RoadActivity act = Robolectric.buildActivity(RoadActivity.class, intent).setup().get();
		// Opened with an id, only that road is drawn: one line and its marker overlay.
		Stub.waitFor(() -> act.map.mMapView.getOverlays().size() == 2);
		// The map centres on that road's first point, 106.7098|26.5724, which is 26572400 and
		// 106709800 in micro-degrees, within 1.
		assertEquals(26572400, act.map.mMapController.center.getLatitudeE6(), 1);
		assertEquals(106709800, act.map.mMapController.center.getLongitudeE6(), 1);
		// With a single road opened by id, one back closes the page.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(act.isFinishing());
	}

	@Test
	public void backBeforeTheRoadsArriveAsksForASecondBack() {
		RoadActivity act;
		// The page is set up and back is pressed while the stub server's monitor is held, before
		// the roads arrive.
		synchronized (stub.server) {
			act = Robolectric.buildActivity(RoadActivity.class).setup().get();
			act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		// Before the roads arrive, one back only shows the exit toast.
		assertFalse(act.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRoadTheServerNoLongerHasShowsNoRoads() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadActivity.class).putExtra("id", "999");
		Robolectric.buildActivity(RoadActivity.class, intent).setup();
		Stub.waitFor(() -> ShadowToast.showedToast("目前还没有发现任何路况哦！"));
	}

	@Test
	public void anotherServerVersionGivesTheUpdateToast() {
		// A differing server version makes start-up show a toast that names both versions.
		stub.server.androidVerson = "2.0";
		Robolectric.buildActivity(RoadActivity.class).setup();
		Stub.waitFor(() -> ShadowToast.showedToast("您当前版本为：v1.0\n最新的版本为：v2.0\n请尽快到官网进行升级！"));
	}

	@Test
	public void theSameVersionGivesNoUpdateToast() {
		Stub.addRoad(userid, "喷水池", "大十字", "106.7123|26.5845,106.7136|26.5790");
		RoadActivity act = Robolectric.buildActivity(RoadActivity.class).setup().get();
		// Waiting for the stored line version also lets its download toast appear.
		Stub.waitFor(() -> act.map.mMapView.getOverlays().size() == 2 && prefs().getString("line_verson", "").equals("l1"));
		// only the two template downloads' toasts
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void locationButtonGoesToTheGpsFixAndAddButtonsOpenTheAddPage() {
		RoadActivity act = Robolectric.buildActivity(RoadActivity.class).setup().get();
		// The fix is at 26.6, 106.7 in degrees, so the location button centres on 26600000 and
		// 106700000.
		Stub.gpsFix(26.6, 106.7);
		act.btn_location.performClick();
		assertEquals(26600000, act.map.mMapController.center.getLatitudeE6(), 1);
		assertEquals(106700000, act.map.mMapController.center.getLongitudeE6(), 1);
		// Both add buttons open the road add page.
		for (int id : new int[] { R.id.btn_road_add, R.id.btn_add }) {
			act.findViewById(id).performClick();
			assertEquals(UserRoadAddActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * Counts route overlays as lines and the items of every marker overlay as marks, expecting two
	 * marks per road.
	 */
	static void assertRoads(RoadActivity act, int roads) {
		int lines = 0, marks = 0;
		for (Overlay o : act.map.mMapView.getOverlays()) {
			lines += o instanceof RouteOverlay ? 1 : 0;
			marks += o instanceof ItemizedOverlay ? ((ItemizedOverlay) o).size() : 0;
		}
		assertEquals(roads, lines);
		assertEquals(2 * roads, marks);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("road", Context.MODE_PRIVATE);
	}
}
