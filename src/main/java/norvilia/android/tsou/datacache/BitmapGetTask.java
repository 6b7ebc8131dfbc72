/*
 * Loads one picture, first from the file the database records for its key and otherwise from the
 * server. It saves what it got into DataCacheManager, with the flag telling whether it came fresh
 * from the network. The listener is called at the end with the bitmap, or with null when both
 * sources failed.
 */
package norvilia.android.tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import norvilia.android.tsou.database.DatabaseManager;
import norvilia.android.tsou.task.Task;

import tiansou.protocol.Protocol;

/** Takes a picture from the SD card file the database knows for md5, else from the server. */
public class BitmapGetTask extends Task {
	private final Context context;
	private final String md5;
	private final BitmapCacheListener listener;

	public BitmapGetTask(Context context, int priority, String md5,
			BitmapCacheListener listener) {
		super(priority);
		this.context = context;
		this.md5 = md5;
		this.listener = listener;
	}

	@Override
	protected void doTask() {
		Bitmap bitmap = null;
		String path = DatabaseManager.getInstance(context).getCacheBitmapPath(md5);
		if (path != null) {
			// A recorded path whose file is gone or unreadable decodes to null, and the task then
			// falls through to the download.
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap != null) {
			DataCacheManager.getInstance().saveBitmap(md5, bitmap, false);
		} else {
			bitmap = Protocol.getInstance(context).downLoadBitmap(md5);
			if (bitmap != null) {
				DataCacheManager.getInstance().saveBitmap(md5, bitmap, true);
			}
		}
		listener.onFinish(md5, bitmap);
	}
}
