/*
 * Caches bitmaps and strings. A bitmap lookup tries a bounded least-recently-used map, then a
 * soft-reference map that receives the map's evictions. On a miss it submits a BitmapGetTask to
 * the TaskManager, which reports through the listener. saveBitmap stores a bitmap in memory and
 * either writes it to the SD card as a PNG and records its path in the database, or just updates
 * its use time. Strings are written to SD files directly and read back through a
 * CacheStringGetTask. init must run before getInstance, which otherwise returns null.
 */
package norvilia.android.tsou.datacache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norvilia.android.tsou.database.DatabaseManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

public class DataCacheManager {
	private static final String TAG = "package anhui.android.tsou.activity";
	/**
	 * Set only by init. Each call replaces it with a manager whose hard cache is empty, while the
	 * static soft cache carries over.
	 */
	public static DataCacheManager INSTANCE ;
	/**
	 * Used by isNeedCleanCache, which asks for cleaning when free space is at or below 100 or the
	 * cache directory holds more than 200 files.
	 */
	public static int MIN_SDCARD_CACHE_SPACE = 100;
	public static int MAX_BITMAP_CACHE_COUNT = 200;
	private Context context;
	private DatabaseManager databaseManager;
	public TaskManager taskManager;

	private DataCacheManager(Context context) {

		this.context = context;
		this.taskManager = TaskManager.getInstance();
		this.databaseManager = DatabaseManager.getInstance(context);
	}

	public static void init(Context context){
		INSTANCE = new DataCacheManager(context);
	}
	
	public static DataCacheManager getInstance() {
		return INSTANCE;
	}

	/**
	 * A null md5 reports null at once and a memory hit calls the listener synchronously. A miss
	 * defers the callback to the submitted task.
	 */
	public void getBitmap(String md5, BitmapCacheListener bitmapCacheListener) {
		Log.e(TAG, "getBitmap md5 = " + md5);
		if (md5 != null) {
			Bitmap bitmap = getBitmapFromCache(md5);
			if (bitmap == null) {
				Log.e(TAG, "getBitmap md5 = " + md5
						+ " get from local or server");
				BitmapGetTask bitmapGetTask = new BitmapGetTask(context,
						Task.TASK_PRIORITY_NORMAL, md5,
						bitmapCacheListener);
				taskManager.submit(bitmapGetTask);
			} else {// 从Cache里面拿到的Bitmap
				Log.e(TAG, "getBitmap md5 = " + md5
						+ " get from cache  RowBytes = " + bitmap.getRowBytes());
				bitmapCacheListener.onFinish(md5, bitmap);
			}
		} else {
			bitmapCacheListener.onFinish(md5, null);
		}
	}

	private static final int HARD_CACHE_CAPACITY = 100;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 100;
	/**
	 * Access order is true, so each get moves an entry to the end and the eldest entry is the
	 * least recently used. After each put, the 101st distinct key makes the eldest move into the
	 * soft cache as a SoftReference and leave this map.
	 */
	private final HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {

				mSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};
	/**
	 * The collector may clear these references under memory pressure. A cleared entry is removed
	 * when a lookup finds it.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * Keys are the md5 values passed by getBitmap. A soft-cache hit is returned without being put
	 * back into the hard cache.
	 */
	private Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		// First try the hard reference cache
		synchronized (mHardBitmapCache) {
			bitmap = mHardBitmapCache.get(url);
			if (bitmap != null) {

				return bitmap;
			}
		}
		// Then try the soft reference cache
		synchronized (mSoftBitmapCache) {

			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
			if (bitmapReference != null) {
				bitmap = bitmapReference.get();
				if (bitmap != null) {

					return bitmap;
				} else {
					// Soft reference has been Garbage Collected
					mSoftBitmapCache.remove(url);
				}
			}
			bitmap = null;
		}
		return bitmap;
	}

	public void saveBitmap(String md5, Bitmap bitmap, boolean isNewFile) {
		// save
		saveBitmapToCache(md5, bitmap);

		// The database row is inserted only when the SD write returned a path. Otherwise nothing
		// is recorded for a new file.
		if (isNewFile) {
			String fileName = saveBitmapToSdcard(md5, bitmap);
			if (fileName != null) {
				databaseManager.saveCacheBitmap(md5, fileName);
			}
		} else {
			databaseManager.updateCacheBitmapUseTime(md5);
		}
	}

	private void saveBitmapToCache(String md5, Bitmap bitmap) {
		mHardBitmapCache.put(md5, bitmap);
	}

	public String saveBitmapToSdcard(String md5, Bitmap bitmap) {
		boolean isFailed = true;
		String path = null;
		// Low space only logs a warning here; the write still goes ahead.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > CacheFileUtils
				.freeSpaceOnSd()) {
			Log.w(TAG, "Low free space onsd, do not cache");
		}

		if (CacheFileUtils.isSDCardAvaiable()) {
			path = CacheFileUtils.getCacheImagePath(md5);
			File file = new File(path);
			try {
				if (!file.exists())
					file.createNewFile();

				// The stream is closed in finally, so the file handle is released even if compress
				// or flush throws.
				OutputStream outStream = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				// Reached only after compress, flush and close succeed, so any IOException makes
				// the method return null.
				isFailed = false;
				Log.i(TAG, "Image saved to sd");
			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException");
			} catch (IOException e) {
				Log.w(TAG, "IOException");
			}
		}
		return isFailed ? null : path;
	}

	public static boolean isNeedCleanCache() {
		boolean isNeedCleanCache = false;
		String rootPath = CacheFileUtils.getCacheImageRootPath();
		File bitmapCacheDir = new File(rootPath);
		String[] childFiles = bitmapCacheDir.list();
		int bitmapCount = 0;
		// A missing directory makes list return null, which counts as zero files.
		if (childFiles != null)
			bitmapCount = childFiles.length;
		long freeSpace = CacheFileUtils.freeSpaceOnSd();
		if (freeSpace <= MIN_SDCARD_CACHE_SPACE
				|| bitmapCount > MAX_BITMAP_CACHE_COUNT) {
			isNeedCleanCache = true;
		}
		return isNeedCleanCache;

	}

	// 将字符串缓存到SD卡
	public void saveCacheStr(String cacheName, String cacheStr) {
		Log.e(TAG, "saveCacheStr cacheName =  content = " + cacheStr);
		// Unlike saveBitmapToSdcard, low space here skips the write entirely.
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > CacheFileUtils.freeSpaceOnSd()) {
			Log.w(TAG, "Low free space onsd, do not cache");
		} else {
			if (CacheFileUtils.isSDCardAvaiable()) {
				String path = CacheFileUtils.getCacheStrPath(cacheName);

				File file = new File(path);

				try {
					if (!file.exists())
						file.createNewFile();

					// Not opened in append mode, so an existing cache file is truncated and fully
					// replaced.
					FileOutputStream outStream = new FileOutputStream(file);
					try {
						// getBytes uses the platform default charset, so the reader must decode
						// with the same one.
						outStream.write(cacheStr.getBytes());
					} finally {
						outStream.close();
					}
					Log.i(TAG, "Image saved to sd");
				} catch (FileNotFoundException e) {
					Log.w(TAG, "FileNotFoundException");
				} catch (IOException e) {
					Log.w(TAG, "IOException");
				}
			}
		}

	}

	public void getCacheString(String cacheKey, StringCacheListener listener) {
		// The result is always delivered by the task through the listener, never returned
		// directly.
		CacheStringGetTask task = new CacheStringGetTask(context,
				Task.TASK_PRIORITY_NORMAL, cacheKey, listener);
		taskManager.submit(task);
	}
}
