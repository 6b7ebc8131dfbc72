/*
 * Downloads an APK from the server's Apk folder to the SD card root on TaskManager's thread. Then,
 * on the main thread, it closes the shared progress dialog and opens the file with the package
 * installer. The app's own update is offered in a dialog when the constructor is asked to;
 * downAppFile1 fetches the map app without asking. A failed download only closes the dialog.
 */
package anhui.android.tsou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.constant.Constants;

/** 下载安装包 from the server and hands it to Android's installer. */
public class UpdateNorviliaApk {
	private final Context context;
	/**
	 * Bound to the main looper, so the dialog and the installer intent are handled on the UI
	 * thread whatever thread builds this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** @param ask true: ask at once whether to update this app */
	public UpdateNorviliaApk(final Context context, boolean ask) {
		this.context = context;
		if (ask) {
			new AlertDialog.Builder(context).setTitle("版本更新").setMessage("发现新版本，是否更新？")
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The progress dialog opened here is the one onfinishDialog closes
							// once the download ends.
							Utils.onCreateDialog(context);
							downAppFile("Apk/norvilia.apk");
						}
					}).setNegativeButton(R.string.no, null).show();
		}
	}

	/** 下载地图应用 */
	public void downAppFile1() {
		downAppFile("Apk/map.apk");
	}

	private void downAppFile(final String key) {
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				// The file takes the key's last part, so "Apk/map.apk" is saved as map.apk at the
				// SD card root, replacing any older copy.
				File file = new File(Environment.getExternalStorageDirectory(),
						new File(key).getName());
				try {
					// Constants.HOST + key is the full address; if opening or copying fails, file
					// becomes null and no installer is started.
					InputStream in = new URL(Constants.HOST + key).openStream();
					try {
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					file = null;
				}
				final File apk = file;
				handler.post(new Runnable() {
					public void run() {
						// Reached after success and failure alike, so either way the progress
						// dialog closes.
						Utils.onfinishDialog();
						if (apk != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							// Needed when context is not an Activity, such as the application
							// context.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
			}
		});
	}
}
