/*
 * Keeps the bitmap cache's index in SQLite: for each picture key, the path of its file and when it
 * was last used. BitmapGetTask asks getCacheBitmapPath for a saved file before it downloads.
 * Saving sets the use time, and updateCacheBitmapUseTime moves it forward. One manager is kept per
 * application context.
 */
package norvilia.android.tsou.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** 缓存图片表的读写 */
public class DatabaseManager {
	private static DatabaseManager instance;
	private final Context context;
	private final DatabaseHelper helper;

	private DatabaseManager(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
	}

	/** One manager per application. */
	public static synchronized DatabaseManager getInstance(Context context) {
		// Holding the application context rather than the caller's lets the manager outlive the
		// activity that asked for it; a new manager is built only when that context differs from
		// the one held.
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new DatabaseManager(app);
		}
		return instance;
	}

	public void saveCacheBitmap(String md5, String path) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.FIELD_BITMAP_MD5, md5);
		values.put(DatabaseHelper.FIELD_BITMAP_LOCAL_PATH, path);
		// Milliseconds since the epoch; updateCacheBitmapUseTime writes the same kind of value.
		values.put(DatabaseHelper.FIELD_BITMAP_RECENTLY_USED_TIME, System.currentTimeMillis());
		// With CONFLICT_REPLACE, a row that clashes with a unique key is replaced instead of
		// failing the insert.
		helper.getWritableDatabase().insertWithOnConflict(DatabaseHelper.TABLE_BITMAP_CACHE,
				null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateCacheBitmapUseTime(String md5) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.FIELD_BITMAP_RECENTLY_USED_TIME, System.currentTimeMillis());
		// An unknown key updates no rows; this is not an error.
		helper.getWritableDatabase().update(DatabaseHelper.TABLE_BITMAP_CACHE, values,
				DatabaseHelper.FIELD_BITMAP_MD5 + "=?", new String[] { md5 });
	}

	/** @return the saved file's path, or null when md5 has none */
	public String getCacheBitmapPath(String md5) {
		Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_BITMAP_CACHE,
				new String[] { DatabaseHelper.FIELD_BITMAP_LOCAL_PATH },
				DatabaseHelper.FIELD_BITMAP_MD5 + "=?", new String[] { md5 }, null, null, null);
		try {
			// If several rows share a key, the first row the query returns wins; the finally
			// closes the cursor on every path, including an exception.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
