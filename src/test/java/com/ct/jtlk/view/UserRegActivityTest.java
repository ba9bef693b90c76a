/*
 * Drives the registration page under Robolectric: reg fills the mail and both password fields and
 * clicks register, and each test then reads the latest toast and whether the page is finishing.
 * The server comes from the Stub rule, so the check for a taken mail answers asynchronously and
 * has to be waited for.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ct.jtlk.Stub;
import com.ct.jtlk.user.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The registration page. */
@RunWith(RobolectricTestRunner.class)
public class UserRegActivityTest {
	@Rule
	public Stub stub = new Stub();
	UserRegActivity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(UserRegActivity.class).setup().get();
	}

	@Test
	public void eachMistakeGivesItsToast() {
		// The mail "a@e" has three characters, below the 4 minimum, and gets the length message
		// even though it holds an @.
		reg("a@e", "secret", "secret");
		assertEquals("登录邮箱请限制在4-30个字符内！", ShadowToast.getTextOfLatestToast());
		reg("a@example.com", "abc", "abc");
		assertEquals("登录密码请限制在4-30个字符内！", ShadowToast.getTextOfLatestToast());
		reg("a@example.com", "secret", "secrets");
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		reg("a.example.com", "secret", "secret");
		assertEquals("登录邮箱格式不正确，请重新输入!", ShadowToast.getTextOfLatestToast());
		// Logging in with this mail first puts it on the server, so registering it again must be
		// refused and the page must stay open.
		Stub.login("taken@example.com");
		reg("taken@example.com", "secret", "secret");
		Stub.waitFor(() -> "登录邮箱不可用，请重新设定一个吧..".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(act.isFinishing());
	}

	@Test
	public void registeringLogsInAndClosesItAndTheLoginPageBehind() {
		ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class).setup();
		// Pausing the login page leaves it behind the registration page. On resume it has to
		// notice the new login and finish itself.
		login.pause();
		reg("new@example.com", "secret", "secret");
		Stub.waitFor(() -> act.isFinishing());
		assertEquals("恭喜您，注册成功，程序将自动登录！", ShadowToast.getTextOfLatestToast());
		login.resume();
		assertTrue(login.get().isFinishing());
		UserActivityTest.assertShowsUser("new@example.com");
	}

	void reg(String mail, String password, String again) {
		((EditText) act.findViewById(R.id.reg_mail)).setText(mail);
		((EditText) act.findViewById(R.id.reg_password)).setText(password);
		((EditText) act.findViewById(R.id.reg_repassword)).setText(again);
		act.findViewById(R.id.reg_btn_reg).performClick();
	}
}
