/*
 * Tests for the text list of roads: with the show-online box ticked only open roads are listed,
 * unticking lists them all, reload ticks it again, and a row's view button opens the map on that
 * road. rows lays the list out so that its row views exist and can be clicked.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.jtlk.Stub;
import com.ct.jtlk.tools.Url;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The text road list. */
@RunWith(RobolectricTestRunner.class)
public class RoadTextActivityTest {
	@Rule
	public Stub stub = new Stub();

	@Test
	public void listsOnlineRoadsUntickShowsAllAndViewOpensTheMap() {
		String userid = Stub.login("a@example.com");
		Stub.addRoad(userid, "喷水池", "大十字", "106.7123|26.5845,106.7136|26.5790");
		Stub.addRoad(userid, "河滨公园", "紫林庵", "106.7098|26.5724,106.7213|26.5702");
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userid", userid);
		// One past the user id is the first road saved; marking it not open leaves only the second
		// road online.
		p.put("id", String.valueOf(Integer.parseInt(userid) + 1));
		p.put("isopen", "0");
		Url.post("http://traffic.example/android-user-reset_way", p);

		RoadTextActivity act = Robolectric.buildActivity(RoadTextActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.listview);
		Stub.waitFor(() -> list.getAdapter() != null);
		// While the box is ticked, only the open road shows.
		assertEquals(1, list.getAdapter().getCount());
		act.ck_isShowOnlineWay.performClick();
		// Unticking lists both roads, the closed one included.
		assertEquals(2, list.getAdapter().getCount());

		// reload ticks the box again
		act.findViewById(R.id.btn_reload).performClick();
		Stub.waitFor(() -> list.getAdapter().getCount() == 1);
		assertTrue(act.ck_isShowOnlineWay.isChecked());

		View row = rows(list)[0];
		assertEquals("河滨公园", ((TextView) row.findViewById(R.id.item_road_title1)).getText().toString());
		row.performClick();
		// Clicking a row shows its button bar with only the view button; the other four buttons
		// stay gone.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_road_btns).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_road_btn_view).getVisibility());
		for (int id : new int[] { R.id.item_road_btn_modify, R.id.item_road_btn_del, R.id.item_road_btn_reset, R.id.item_road_btn_copy }) {
			assertEquals(View.GONE, row.findViewById(id).getVisibility());
		}
		row.findViewById(R.id.item_road_btn_view).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(RoadActivity.class.getName(), next.getComponent().getClassName());
		// The map is started with the second road's id as its id extra.
		assertEquals(String.valueOf(Integer.parseInt(userid) + 2), next.getStringExtra("id"));
	}

	@Test
	public void tickBeforeTheRoadsArriveShowsAnEmptyList() {
		RoadTextActivity act;
		// The box is ticked while the stub server's monitor is held, before the first load
		// arrives.
		synchronized (stub.server) {
			act = Robolectric.buildActivity(RoadTextActivity.class).setup().get();
			act.ck_isShowOnlineWay.performClick();
		}
		// The adapter exists even then, with no rows.
		assertEquals(0, ((ListView) act.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** The list's row views, laid out. */
	static View[] rows(ListView list) {
		// Laying the list out at 480 by 2000 pixels makes it create a child view for each visible
		// row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		View[] rows = new View[list.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getChildAt(i);
		}
		return rows;
	}
}
