/*
 * Tests for the more page, each on a freshly set-up activity with the stub server: template
 * downloads into the road preferences, the version check's toast or update dialog, and closing on
 * a second back. Replies arrive from request threads, so the tests wait with Stub.waitFor.
 */
package com.ct.jtlk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import com.ct.jtlk.Stub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The more page. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	@Rule
	public Stub stub = new Stub();
	MoreActivity act;

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@Test
	public void syncDownloadsTheTemplatesAndTheirVersions() {
		SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
		act.findViewById(R.id.btn_more_net_point).performClick();
		act.findViewById(R.id.btn_more_net_line).performClick();
		// Both downloads run in the background; the wait ends once both stored versions match the
		// stub's, p1 and l1.
		Stub.waitFor(() -> sp.getString("point_verson", "").equals("p1") && sp.getString("line_verson", "").equals("l1"));
		assertTrue(sp.getString("point", "").contains("\"dashizi\""));
		assertTrue(sp.getString("line", "").contains("\"河滨公园\""));
	}

	@Test
	public void sameVersionGivesItsToast() {
		act.findViewById(R.id.versonCheck).performClick();
		// With the stub's version left at its default, the app counts itself current.
		Stub.waitFor(() -> "您当前为最新版，不需要更新！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anotherVersionGivesTheUpdateDialog() {
		// A version that differs from the app's makes the check offer an update.
		stub.server.androidVerson = "2.0";
		act.findViewById(R.id.versonCheck).performClick();
		// A ProgressDialog is also an AlertDialog, so it is excluded in order to wait for the
		// update prompt itself.
		Stub.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens the apk link with ACTION_VIEW and dismisses the dialog.
		Intent view = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://traffic.example/android_jtlk.apk", view.getDataString());
		assertFalse(dialog.isShowing());

		act.findViewById(R.id.versonCheck).performClick();
		// Waiting for a dialog other than the first makes sure a new prompt is shown.
		Stub.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		second.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(second.isShowing());
		// Cancelling starts nothing.
		assertEquals(null, shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void twoBacksCloseThePage() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only arms the exit, and the second finishes the page.
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(act.isFinishing());
		act.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(act.isFinishing());
	}
}
