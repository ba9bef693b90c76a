/*
 * Tests for the user centre: it shows the logged-in user's mail and road count, its entries open
 * their pages, and logout swaps the logged-in panel for the login one. assertShowsUser is shared
 * with the login tests to check who is logged in.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ct.jtlk.Stub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
	@Rule
	public Stub stub = new Stub();

	@Test
	public void showsTheUserAndRoadCountLogoutSwapsBackAndEntriesOpenTheirPages() {
		String userid = Stub.login("a@example.com");
		Stub.addRoad(userid, "喷水池", "大十字", "106.7123|26.5845,106.7136|26.5790");
		Stub.addRoad(userid, "河滨公园", "紫林庵", "106.7098|26.5724,106.7213|26.5702");
		Stub.addRoad(Stub.login("b@example.com"), "喷水池", "紫林庵", "106.7123|26.5845,106.7213|26.5702");
		Stub.login("a@example.com");

		UserActivity act = Robolectric.buildActivity(UserActivity.class).setup().get();
		TextView count = (TextView) act.findViewById(R.id.user_myRoadCount);
		TextView nickname = (TextView) act.findViewById(R.id.user_userinfo_nickname);
		// The looper is run until both texts show that user's two roads and mail.
		Stub.waitFor(() -> count.getText().toString().equals("2") && nickname.getText().toString().equals("a@example.com"));
		assertEquals(View.VISIBLE, act.findViewById(R.id.user_userinfo_logined).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.user_userinfo_login).getVisibility());

		// Each entry button is paired by index with the page it should start.
		int[] entries = { R.id.user_btn_myRoad, R.id.user_btn_myTemplateRoad, R.id.btn_user_road_add };
		Class<?>[] pages = { UserRoadActivity.class, UserRoadActivity.class, UserRoadAddActivity.class };
		for (int i = 0; i < entries.length; i++) {
			act.findViewById(entries[i]).performClick();
			assertEquals(pages[i].getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		}

		act.findViewById(R.id.user_userinfo_btn_logout).performClick();
		// The panels swap at once on logout, with no wait.
		assertEquals(View.VISIBLE, act.findViewById(R.id.user_userinfo_login).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.user_userinfo_logined).getVisibility());
		// Once logged out, the login and register buttons open their pages.
		act.findViewById(R.id.user_userinfo_btn_login).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		act.findViewById(R.id.user_userinfo_btn_reg).performClick();
		assertEquals(UserRegActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	/** The user centre opened now shows the user logged in with that mail. */
	static void assertShowsUser(String mail) {
		// Each call sets up a new user centre.
		UserActivity act = Robolectric.buildActivity(UserActivity.class).setup().get();
		TextView nickname = (TextView) act.findViewById(R.id.user_userinfo_nickname);
		Stub.waitFor(() -> nickname.getText().toString().equals(mail));
		assertEquals(View.VISIBLE, act.findViewById(R.id.user_userinfo_logined).getVisibility());
	}
}
