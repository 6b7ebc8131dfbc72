/*
 * Shared fixture for the start program and the tests: one local HTTP server per JVM, and a phone
 * state written into Robolectric shadows. Call server first so that later HTTP traffic follows the
 * proxy properties it sets. prepare then fixes the network, storage, device id and location.
 * startHome and waitFor drive the main looper until the screen is filled, and channels and shows
 * read the columns back.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import anhui.android.tsou.activity.MainHomeActivity;
import anhui.android.tsou.activity.R;

import appserver.AppServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import norvilia.android.tsou.adapter.HomeListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import tiansou.protocol.constant.StaticConstant;

/** The host's part: the server stand-in and the device's state, set through Robolectric's shadows. */
public class Device {
	public static final String IMEI = "860000000000001";
	private static AppServer server;

	/** The server stand-in, started once on a free local port; the JVM's HTTP proxy points at it. */
	public static synchronized AppServer server() throws IOException {
		// Created once and kept for the whole JVM, so every test shares one server and its request
		// log.
		if (server == null) {
			server = new AppServer(new File("stubs/server"));
			int port = server.start();
			// Set after start so the port is the one actually bound; any client honouring these
			// properties reaches this server whatever host it names.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return server;
	}

	/** Network as given, SD card mounted with free space, an IMEI, the last known location at the start position. */
	public static void prepare(boolean online) {
		Application app = RuntimeEnvironment.getApplication();
		setOnline(online);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Half of the 200000 blocks are reported free and available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200000, 100000, 100000);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(StaticConstant.latitude);
		location.setLongitude(StaticConstant.longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how offline is shown; online reports a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/** Launches MainHomeActivity as Android would and waits until its banner and columns show. */
	public static MainHomeActivity startHome() throws InterruptedException {
		// setup runs create, start, postCreate, resume and visible, as a real launch would.
		final MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		// Returns only once the banner and both columns have rows whose pictures have loaded; a
		// column that stays empty ends in a timeout.
		waitFor("the home screen", () -> shows(home, R.id.image_wall_gallery)
				&& shows(home, R.id.xListView) && shows(home, R.id.xListView1));
		return home;
	}

	/** The titles of the channels in the home screen's column id, e.g. "[本地新闻, 企业风采]" */
	public static String channels(MainHomeActivity home, int id) {
		HomeListAdapter adapter = (HomeListAdapter) ((ListView) home.findViewById(id)).getAdapter();
		List<String> titles = new ArrayList<String>();
		// A column without an adapter gives "[]"; titles come from the adapter's datalist, indexed
		// up to getCount.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(adapter.datalist.get(i).getTitle());
		}
		return titles.toString();
	}

	/** Whether the view's rows show their pictures */
	private static boolean shows(MainHomeActivity home, int id) {
		ViewGroup view = (ViewGroup) home.findViewById(id);
		for (int i = 0; i < view.getChildCount(); i++) {
			View row = view.getChildAt(i);
			// A banner row is itself the ImageView; a column row holds one as imageViewList.
			ImageView image = (ImageView) (row instanceof ImageView ? row : row.findViewById(R.id.imageViewList));
			if (image.getDrawable() == null) {
				return false;
			}
		}
		// An empty view counts as not showing, so the wait goes on while rows are still missing.
		return view.getChildCount() > 0;
	}

	/**
	 * Runs the main looper until done holds, as Android would while the app's threads work. The
	 * clock moves on a little after each message, so animations that post themselves end.
	 */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// A 20-second wall-clock limit, because the simulated clock is pushed forward here and
		// cannot measure the wait.
		long end = System.currentTimeMillis() + 20000;
		do {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			// At most 200 tasks per round, each followed by 5 simulated ms, so a self-reposting
			// animation still lets the loop check done and the deadline.
			for (int i = 0; i < 200 && !looper.isIdle(); i++) {
				looper.runOneTask();
				ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			// The real sleep gives the app's background threads time to post their results to the
			// main looper.
			Thread.sleep(20);
		} while (!done.getAsBoolean() || !shadowOf(Looper.getMainLooper()).isIdle());
	}
}
