/*
 * Gets the result of a bitmap request; BitmapGetTask calls it on TaskManager's thread.
 */
package norvilia.android.tsou.datacache;

import android.graphics.Bitmap;

public interface BitmapCacheListener {
	/** The bitmap of md5, or null when it could not be had */
	void onFinish(String md5, Bitmap bitmap);
}
