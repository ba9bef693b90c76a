/*
 * Exercises the page listing the logged-in user's own roads. open() puts three roads of that user
 * and one of another user on the Stub server, then waits for the list adapter to hold exactly the
 * user's three. The tests drive the search box, the date menu, the reset-all dialog and each row's
 * buttons. They check results through the row count, through the title colour (red for an open
 * road, light grey for a closed one) and by reading the server's data back with Url.get.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct.jtlk.Stub;
import com.ct.jtlk.tools.Url;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own roads. */
@RunWith(RobolectricTestRunner.class)
public class UserRoadActivityTest {
	@Rule
	public Stub stub = new Stub();
	/**
	 * Set by open(). The user's roads carry the ids that follow it in the Stub's sequence:
	 * userid+1, +2 and +3, in the order they were added.
	 */
	String userid;
	UserRoadActivity act;
	ListView list;

	/** Logs in, saves three roads of the user and one of another, and opens the page. */
	void open() {
		// Another user's road comes first, so a count of 3 proves the page lists only the
		// logged-in user's roads.
		Stub.addRoad(Stub.login("b@example.com"), "喷水池", "紫林庵", "106.7123|26.5845,106.7213|26.5702");
		userid = Stub.login("a@example.com");
		Stub.addRoad(userid, "喷水池", "大十字", "106.7123|26.5845,106.7136|26.5790");
		Stub.addRoad(userid, "大十字", "紫林庵", "106.7136|26.5790,106.7213|26.5702");
		Stub.addRoad(userid, "河滨公园", "紫林庵", "106.7098|26.5724,106.7213|26.5702");
		act = Robolectric.buildActivity(UserRoadActivity.class).setup().get();
		list = (ListView) act.findViewById(R.id.listview);
		// The roads load asynchronously, so open() returns only once the adapter exists and holds
		// all three rows. The rows stay in insertion order: 喷水池, 大十字, 河滨公园.
		Stub.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
	}

	@Test
	public void loggedOutOpensTheLoginPageInstead() {
		// Nobody is logged in here, so the page must close itself at once and open the login page
		// in its place.
		UserRoadActivity act = Robolectric.buildActivity(UserRoadActivity.class).setup().get();
		assertTrue(act.isFinishing());
		assertEquals(UserLoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchFiltersOnTitlesAndPinyin() {
		open();
		View box = act.findViewById(R.id.box_road_search);
		act.findViewById(R.id.btn_search).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		EditText edit = (EditText) act.findViewById(R.id.edit_line);
		edit.setText("dashizi");
		// The pinyin "dashizi" matches the two titles that contain 大十字, the first and second
		// roads. "紫林" matches the second and third roads, "hebin" only the third, and an empty
		// query restores all three.
		assertEquals(2, list.getAdapter().getCount());
		edit.setText("紫林");
		assertEquals(2, list.getAdapter().getCount());
		edit.setText("hebin");
		assertEquals(1, list.getAdapter().getCount());
		edit.setText("");
		assertEquals(3, list.getAdapter().getCount());
		act.findViewById(R.id.btn_search).performClick();
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void dateMenuReloadsThatDateAndResetAllGreysEveryRow() {
		open();
		// Clicked once, this box also lists closed roads. Without the click, the rows greyed by
		// reset-all would drop out of the list and the count of 3 checked below would fail.
		act.ck_isShowOnlineWay.performClick();
		View more = act.findViewById(R.id.btn_more);
		more.performClick();
		// the menu's right edge at the button's right edge
		int[] at = new int[2];
		more.getLocationOnScreen(at);
		// The menu is placed so that its x is the button's right edge minus 250. With at[0] = 400
		// and a width of 100, that gives x = 250.
		assertEquals(at[0] + more.getWidth() - 250, ((WindowManager.LayoutParams) act.menu.menu_layout.getRootView().getLayoutParams()).x);
		ListView dates = (ListView) act.menu.menu_layout.findViewById(R.id.listview);
		// All the roads were added during this run, so the menu offers a single date: today.
		assertEquals(1, dates.getAdapter().getCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, dates.getAdapter().getItem(0));
		// Picking the date sets curDate and reloads that day's roads, still three.
		dates.performItemClick(RoadTextActivityTest.rows(dates)[0], 0, 0);
		assertEquals(today, act.curDate);
		Stub.waitFor(() -> list.getAdapter().getCount() == 3);

		act.findViewById(R.id.btn_more).performClick();
		act.menu.menu_layout.findViewById(R.id.btn_road_resetAll).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work that the dialog's positive button posted, before the wait
		// polls the rows.
		shadowOf(Looper.getMainLooper()).idle();
		Stub.waitFor(() -> {
			for (View row : RoadTextActivityTest.rows(list)) {
				if (color(row) != Color.LTGRAY) {
					return false;
				}
			}
			return true;
		});
		assertEquals(3, list.getAdapter().getCount());
		// The server side is checked too: after reset-all, no road of the user is left with isopen
		// 1.
		assertTrue(!Url.get("http://traffic.example/android-user-road", user()).toString().contains("\"isopen\":\"1\""));
	}

	@Test
	public void dateMenuAndOpenOnlyBoxBeforeTheDataArrive() {
		Stub.login("a@example.com");
		// The page is built, and the menu and the box are clicked, while this thread holds the
		// lock on stub.server. The test relies on this to act before any road data arrive, and the
		// list is still empty afterwards.
		synchronized (stub.server) {
			act = Robolectric.buildActivity(UserRoadActivity.class).setup().get();
			act.findViewById(R.id.btn_more).performClick();
			act.ck_isShowOnlineWay.performClick();
		}
		assertTrue(act.menu.menu.isShowing());
		assertEquals(0, ((ListView) act.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void aFailedResetAllChangesNoRow() {
		open();
		act.findViewById(R.id.btn_more).performClick();
		act.menu.menu_layout.findViewById(R.id.btn_road_resetAll).performClick();
		// The server goes down between opening the confirm dialog and confirming, so the request
		// fails and a failure toast follows.
		stub.server.stop();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Stub.waitFor(() -> "修改失败!".equals(ShadowToast.getTextOfLatestToast()));
		for (View row : RoadTextActivityTest.rows(list)) {
			// On failure no row may turn grey: every one keeps the red of an open road.
			assertEquals(Color.RED, color(row));
		}
	}

	@Test
	public void rowButtonsViewModifyResetAndDelete() {
		open();
		// Row 1 is the second road, 大十字 to 紫林庵, and its hidden id view gives the road id that each
		// button must pass on.
		View row = RoadTextActivityTest.rows(list)[1];
		String id = ((TextView) row.findViewById(R.id.item_road_id)).getText().toString();

		row.findViewById(R.id.item_road_btn_view).performClick();
		assertEquals(id, shadowOf(act).getNextStartedActivity().getStringExtra("id"));

		row.findViewById(R.id.item_road_btn_modify).performClick();
		Intent form = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(id, form.getStringExtra("roadid"));
		// The form activity is built by hand from the started intent. Its result is then handed
		// back to this page with receiveResult, just as the framework would.
		UserRoadAddFormActivity f = Robolectric.buildActivity(UserRoadAddFormActivity.class, form).setup().get();
		Stub.waitFor(() -> f.title1.getText().toString().equals("大十字"));
		f.title1.setText("新路段");
		f.findViewById(R.id.btn_save).performClick();
		Stub.waitFor(() -> f.isFinishing());
		shadowOf(act).receiveResult(form, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		assertEquals("新路段", title(RoadTextActivityTest.rows(list)[1]));

		row = RoadTextActivityTest.rows(list)[1];
		row.findViewById(R.id.item_road_btn_reset).performClick();
		// Closing the road may briefly grey the row before the default filter drops it. The wait
		// accepts either state, and the assertion then demands the row is gone.
		Stub.waitFor(() -> color(RoadTextActivityTest.rows(list)[1]) == Color.LTGRAY || list.getAdapter().getCount() == 2);
		assertEquals(2, list.getAdapter().getCount());
		// Listing closed roads again brings the row back, and its reset button now reads as a
		// restore.
		act.ck_isShowOnlineWay.performClick();
		row = RoadTextActivityTest.rows(list)[1];
		assertEquals("还原路况", ((TextView) row.findViewById(R.id.item_road_btn_reset)).getText().toString());
		row.findViewById(R.id.item_road_btn_reset).performClick();
		Stub.waitFor(() -> color(RoadTextActivityTest.rows(list)[1]) == Color.RED);

		row = RoadTextActivityTest.rows(list)[1];
		TextView del = (TextView) row.findViewById(R.id.item_road_btn_del);
		// Deleting takes two clicks: the first only relabels the button to ask for a second click.
		del.performClick();
		assertEquals("再次点击删除", del.getText().toString());
		del.performClick();
		Stub.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("喷水池", title(RoadTextActivityTest.rows(list)[0]));
		assertEquals("河滨公园", title(RoadTextActivityTest.rows(list)[1]));
		// The deleted road is gone from the server as well, not only from the list.
		assertTrue(!Url.get("http://traffic.example/android-user-road", user()).toString().contains("新路段"));
	}

	@Test
	public void withARowAboveHiddenResetAndDeleteChangeTheTappedRowOnly() {
		open();
		HashMap<String, String> p = user();
		// Closes the user's first road directly on the server, at id userid+1, so that after the
		// reload the shown rows no longer line up with the positions of the full data.
		p.put("id", String.valueOf(Integer.parseInt(userid) + 1));
		p.put("isopen", "0");
		Url.post("http://traffic.example/android-user-reset_way", p);
		act.findViewById(R.id.btn_reload).performClick();
		Stub.waitFor(() -> list.getAdapter().getCount() == 2);

		// the first road is closed and hidden: close the second row shown, the third road
		RoadTextActivityTest.rows(list)[1].findViewById(R.id.item_road_btn_reset).performClick();
		Stub.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("大十字", title(RoadTextActivityTest.rows(list)[0]));

		// the search hides the first two: delete the one row shown, the third road
		act.ck_isShowOnlineWay.performClick();
		((EditText) act.findViewById(R.id.edit_line)).setText("hebin");
		View del = RoadTextActivityTest.rows(list)[0].findViewById(R.id.item_road_btn_del);
		del.performClick();
		del.performClick();
		Stub.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("喷水池", title(RoadTextActivityTest.rows(list)[0]));
		assertEquals("大十字", title(RoadTextActivityTest.rows(list)[1]));
	}

	/**
	 * Builds the userid parameter that the server needs to return this user's roads.
	 */
	HashMap<String, String> user() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userid", userid);
		return p;
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.item_road_title1)).getText().toString();
	}

	/**
	 * The title's text colour tells open from closed: Color.RED for an open road, Color.LTGRAY for
	 * a closed one.
	 */
	static int color(View row) {
		return ((TextView) row.findViewById(R.id.item_road_title1)).getCurrentTextColor();
	}
}
