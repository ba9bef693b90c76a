package com.ct.jtlk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ct.jtlk.tools.Url;
import com.ct.jtlk.user.User;
import com.ct.jtlk.view.UserLoginActivity;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import traffic.TrafficServer;

/** A test rule that runs the traffic server stand-in for each test, and helpers that wait for the app's Handlers and log in. */
public class Stub extends ExternalResource {
	public TrafficServer server;

	/** A new stub on a free loopback port; the JVM's proxy settings send the app's requests to it. */
	@Override
	protected void before() throws Exception {
		server = new TrafficServer(0, "stubs/server/traffic/data.txt");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	/** Waits for the app's own request threads and runs their replies, so that none reaches the main looper of the next test. */
	@Override
	protected void after() {
		waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle()
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Thread-")));
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Logs the mail in through the app's User, registered on the stub first if new; gives the user id. */
	public static String login(String mail) {
		Activity act = Robolectric.buildActivity(UserLoginActivity.class).create().get();
		User user = new User(act);
		if (!user.isHaveMail(mail)) {
			user.reg(mail, "secret");
		}
		user.login(mail, "secret", true, null);
		return String.valueOf(user.getUserid(false, false));
	}

	/** Gives Android's LocationManager a GPS fix at that place. */
	public static void gpsFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Saves a road of the user on the stub, as the road form does. */
	public static String addRoad(String userid, String title1, String title2, String data) {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("userid", userid);
		p.put("title1", title1);
		p.put("title2", title2);
		p.put("data", data);
		p.put("status", "3");
		p.put("way_cause", "交通事故");
		p.put("way_direction", "单向");
		p.put("way_over", "永久");
		p.put("content", "");
		return Url.post("http://traffic.example/android-user-save_way", p).toString();
	}
}
