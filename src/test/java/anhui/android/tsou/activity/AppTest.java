/*
 * Base class for the screen tests, run under AppRunner. The server and AdvDataShare live for the
 * whole JVM, so the @Before resets what earlier tests change: the request log, verCode and the
 * chosen area. next follows the last started Intent into a real activity, so tests walk from
 * screen to screen as a user would.
 */
package anhui.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import appserver.AppServer;
import host.AppRunner;
import host.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import norvilia.android.tsou.bean.AdvDataShare;

/** Each test starts on a device with network, SD card, IMEI and location, and the server stand-in. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected AppServer server;

	@Before
	public void device() throws Exception {
		server = Device.server();
		server.requests.clear();
		server.verCode = "1";
		Device.prepare(true);
		AdvDataShare.area = "";
	}

	/** The screen that from started last, as Android would start it */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the Intent it returns, so each call consumes one start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
