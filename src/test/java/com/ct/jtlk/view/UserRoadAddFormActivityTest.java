/*
 * Exercises the road form in two modes. With title1, title2 and data extras it creates a road.
 * With a roadid extra it loads that road for editing. Each test logs in first, and saved roads are
 * read back through RoadModel by id. Because the Stub gives users and roads ids from one sequence,
 * a road's id is found by counting up from the user's id.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ct.jtlk.Stub;
import com.ct.jtlk.model.RoadModel;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The road form. */
@RunWith(RobolectricTestRunner.class)
public class UserRoadAddFormActivityTest {
	@Rule
	public Stub stub = new Stub();
	String userid;

	@Before
	public void setUp() {
		userid = Stub.login("a@example.com");
	}

	@Test
	public void newRoadReversedIsSavedAndAnswersTwo() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRoadAddFormActivity.class)
				.putExtra("title1", "喷水池").putExtra("title2", "大十字").putExtra("data", "106.7123|26.5845,106.7136|26.5790");
		UserRoadAddFormActivity f = Robolectric.buildActivity(UserRoadAddFormActivity.class, intent).setup().get();
		// The form fills its spinners asynchronously, and an adapter on the duration spinner marks
		// that loading is done.
		Stub.waitFor(() -> f.way_over.getAdapter() != null);
		assertEquals("20分钟", f.way_over.getSelectedItem());
		assertEquals("喷水池", f.title1.getText().toString());
		// Reversing swaps the two titles and also the order of the points. For example, "A,B" is
		// saved as "B,A", as the data check below shows.
		f.btn_reverse.performClick();
		assertEquals("大十字", f.title1.getText().toString());
		assertEquals("喷水池", f.title2.getText().toString());
		f.findViewById(R.id.btn_save).performClick();
		Stub.waitFor(() -> f.isFinishing());
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// Result code 2 answers a newly saved road, and it is followed by the success toast.
		assertEquals(2, shadowOf(f).getResultCode());
		HashMap<String, String> road = new RoadModel(String.valueOf(Integer.parseInt(userid) + 1)).getRow();
		assertEquals("大十字", road.get("title1"));
		assertEquals("106.7136|26.5790,106.7123|26.5845", road.get("data"));
		assertEquals("20分钟", road.get("way_over"));
		assertEquals("1", road.get("isopen"));
	}

	@Test
	public void modifyFillsEveryFieldAndAnotherUsersRoadIsRefused() {
		Stub.addRoad(userid, "河滨公园", "紫林庵", "106.7098|26.5724,106.7213|26.5702");
		// the stub numbers users and roads in one sequence: b, then b's road
		String other = String.valueOf(Integer.parseInt(userid) + 3);
		Stub.addRoad(Stub.login("b@example.com"), "喷水池", "紫林庵", "106.7123|26.5845,106.7213|26.5702");
		Stub.login("a@example.com");

		// Road userid+1 is the user's own road. Loading it must fill every field from the values
		// the server holds for it.
		UserRoadAddFormActivity f = form(String.valueOf(Integer.parseInt(userid) + 1));
		assertEquals("紫林庵", f.title2.getText().toString());
		assertEquals("交通事故", f.way_cause.getSelectedItem());
		assertEquals("永久", f.way_over.getSelectedItem());
		assertEquals(3, f.status.getProgress());
		assertTrue(f.way_direction_one.isChecked());

		f = form(other);
		f.findViewById(R.id.btn_save).performClick();
		// Saving another user's road is refused with a permission toast, and the form stays open.
		Stub.waitFor(() -> ShadowToast.showedToast("您没有操作该路况的权限！"));
		assertFalse(f.isFinishing());
	}

	UserRoadAddFormActivity form(String roadid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserRoadAddFormActivity.class).putExtra("roadid", roadid);
		UserRoadAddFormActivity f = Robolectric.buildActivity(UserRoadAddFormActivity.class, intent).setup().get();
		// The road loads asynchronously, and a non-empty first title shows that the fields have
		// been filled.
		Stub.waitFor(() -> !f.title1.getText().toString().equals(""));
		return f;
	}
}
