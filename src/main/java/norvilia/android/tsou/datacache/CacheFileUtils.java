/*
 * Builds the paths of the cache's folders and files under /anhuinet/cache/ on external storage,
 * creating each folder when its path is asked for. It also reports whether the SD card is mounted
 * and how much space is free on it.
 */
package norvilia.android.tsou.datacache;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** 缓存文件在SD卡上的位置 */
public class CacheFileUtils {
	private static final String ROOT = "/anhuinet/cache/";

	/** SD卡剩余空间, MB */
	public static long freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Multiplies before dividing, in longs: 1000 blocks of 4096 bytes is 4096000 bytes, which
		// is 3 MB after whole-number division.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
	}

	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getCacheImageRootPath() {
		return folder("image/");
	}

	/** A picture's key may hold '/', which a file name can't. */
	public static String getCacheImagePath(String md5) {
		// A key of "a/b.png" becomes the file "a_b.png" in the image folder.
		return getCacheImageRootPath() + md5.replace('/', '_');
	}

	public static String getCacheStrPath(String cacheName) {
		return folder("str/") + cacheName;
	}

	private static String folder(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), ROOT + name);
		// Runs on every call; a folder that already exists is left as it is.
		dir.mkdirs();
		return dir.getPath() + "/";
	}
}
