/*
 * Robolectric tests that launch the main tab activity with the stub server rule and check its
 * start-up: the tab labels, the activity of the first tab, and the dialogs shown when GPS or the
 * network is off. The GPS state is set on the shadow LocationManager before each launch, because
 * the dialogs are checked straight after setup.
 */
package com.ct.jtlk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ct.jtlk.view.MainActivity;
import com.ct.jtlk.view.R;
import com.ct.jtlk.view.RoadActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher starts the four tabs, and refuses to go on without GPS. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public Stub stub = new Stub();

	@Test
	public void startShowsFourTabsAndOpensTheRoadMap() {
		gps(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] titles = main.getResources().getStringArray(R.array.menu);
		TabWidget tabs = main.getTabHost().getTabWidget();
		// There are four tabs; each label is read from the tv_tab view in its indicator and
		// compared, in order, with the menu string array.
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_tab)).getText());
		}
		// The road map is the activity of the tab shown first.
		assertTrue(main.getCurrentActivity() instanceof RoadActivity);
	}

	@Test
	public void gpsOffShowsTheDialogAndItsOkClosesTheApp() {
		gps(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first tab opens its own progress dialog after the launcher's.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(shadowOf(dialog).getMessage().toString().contains("GPS没有开启"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkShowsItsDialog() {
		gps(true);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what Net.isNetworkAvailable reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("您的设备没有联网"));
	}

	/**
	 * Sets the GPS provider state that Net.isGpsEnabled reads.
	 */
	static void gps(boolean on) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}
}
