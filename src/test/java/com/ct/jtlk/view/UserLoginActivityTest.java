package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ct.jtlk.Stub;
import com.ct.jtlk.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login page. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	@Rule
	public Stub stub = new Stub();
	UserLoginActivity act;

	@Before
	public void setUp() {
		Stub.login("a@example.com");
		new User(Robolectric.buildActivity(UserActivity.class).get()).logout();
		act = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	@Test
	public void loginClosesThePageAndKeepsTheUser() {
		// With auto login ticked, the password is kept in the stored user info.
		act.isAutoLogin.setChecked(true);
		login("a@example.com", "secret");
		Stub.waitFor(() -> act.isFinishing());
		assertTrue(new User(act).getUserid(false, false) > 0);
		assertEquals("secret", new User(act).getUserInfo(act).getString("password", ""));
	}

	@Test
	public void loginWithoutAutoLoginAlsoKeepsTheUser() {
		login("a@example.com", "secret");
		Stub.waitFor(() -> act.isFinishing());
		// Without auto login the password is not kept, yet the user stays logged in.
		assertEquals("", new User(act).getUserInfo(act).getString("password", ""));
		UserActivityTest.assertShowsUser("a@example.com");
	}

	@Test
	public void emptyFieldsUnknownMailAndWrongPasswordEachGiveTheirToast() {
		login("", "secret");
		// Empty fields are refused at once with a toast, so no wait is needed.
		assertEquals("请输入登录邮箱！", ShadowToast.getTextOfLatestToast());
		login("a@example.com", "");
		assertEquals("请输入登录密码！", ShadowToast.getTextOfLatestToast());
		login("nobody@example.com", "secret");
		// An unknown mail and a wrong password are reported after the server replies, so these
		// toasts are waited for.
		Stub.waitFor(() -> "登录邮箱未找到！".equals(ShadowToast.getTextOfLatestToast()));
		login("a@example.com", "wrong");
		Stub.waitFor(() -> "登录密码输入错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
		// The failed attempts leave nobody logged in, shown by a user id of 0.
		assertEquals(0, new User(act).getUserid(false, false));
	}

	@Test
	public void findPasswordToastAndRegisterLink() {
		act.findViewById(R.id.login_btn_getpass).performClick();
		assertEquals("正在开发中，敬请期待..", ShadowToast.getTextOfLatestToast());
		act.findViewById(R.id.login_btn_reg).performClick();
		assertEquals(UserRegActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAfterTheRegisterPageReturnedClosesTheLoginPage() {
		act.findViewById(R.id.login_btn_reg).performClick();
		UserRegActivity reg = Robolectric.buildActivity(UserRegActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// The register page's own login button is pressed before back is pressed on the login
		// page.
		reg.findViewById(R.id.reg_btn_login).performClick();
		act.findViewById(R.id.btn_back).performClick();
		// Back on the login page finishes the register page it opened as well as itself.
		assertTrue(reg.isFinishing());
		assertTrue(act.isFinishing());
	}

	/**
	 * Fills both fields, then clicks login the way a user would.
	 */
	void login(String mail, String password) {
		((EditText) act.findViewById(R.id.login_edit_account)).setText(mail);
		((EditText) act.findViewById(R.id.login_edit_pwd)).setText(password);
		act.findViewById(R.id.login_btn_login).performClick();
	}
}
