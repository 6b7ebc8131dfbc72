/*
 * Robolectric tests of the update check the app runs when its home screen starts. When the server
 * reports a newer version code, a question dialog appears. Yes starts a download behind a progress
 * dialog, then an install intent whose file must match the served APK byte for byte. No makes no
 * request under /Apk/, and an unchanged version code shows no dialog at all. One test calls
 * UpdateNorviliaApk.downAppFile1 directly to fetch and install map.apk, and every install is
 * checked by the static assertInstaller.
 */
package anhui.android.tsou.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import host.Device;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends AppTest {
	@Test
	public void newerVersionIsDownloadedAndInstalledOnYes() throws Exception {
		// Only a raised version code brings up the question; sameVersionAsksNothing leaves the
		// server's own value and expects no dialog.
		server.verCode = "2";
		MainHomeActivity home = Device.startHome();
		Device.waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The test takes the newest dialog just after the click to be the download's progress, so
		// its closing marks the point where the installer intent should exist.
		Dialog progress = ShadowDialog.getLatestDialog();
		Device.waitFor("the installer", () -> !progress.isShowing());
		assertInstaller(shadowOf(home).getNextStartedActivity(), "norvilia.apk");
	}

	@Test
	public void noDownloadsNothing() throws Exception {
		server.verCode = "2";
		Device.startHome();
		Device.waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The checks below prove that something did not happen, so they come after a waitFor whose
		// condition holds at once.
		Device.waitFor("a while", () -> true);
		assertFalse(question.isShowing());
		// The server logs each path with its query, so any APK fetch would leave "/Apk/" in this
		// string.
		assertFalse(server.requests.toString().contains("/Apk/"));
	}

	@Test
	public void sameVersionAsksNothing() throws Exception {
		Device.startHome();
		Device.waitFor("the version check", () -> server.requests.toString().contains("/Ver_Android"));
		Device.waitFor("a while", () -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void mapAppIsDownloadedAndInstalled() throws Exception {
		MainHomeActivity home = Device.startHome();
		// The download is started directly, with no question first, so the server's version code
		// plays no part here.
		new UpdateNorviliaApk(home, false).downAppFile1();
		Device.waitFor("the download", () -> server.requests.toString().contains("/Apk/map.apk"));
		// The peek leaves the intent queued, so getNextStartedActivity below still receives it.
		Device.waitFor("the installer", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertInstaller(shadowOf(home).getNextStartedActivity(), "map.apk");
	}

	/**
	 * The intent's data path must name a local file, and its bytes must equal the file under
	 * stubs/server/files/Apk; both paths resolve against the working directory.
	 */
	static void assertInstaller(Intent intent, String apk) throws Exception {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/Apk/" + apk).toPath()),
				Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
	}
}
