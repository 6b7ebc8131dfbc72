/*
 * Creates the SQLite database "ANHUINET" with one table, which records cached bitmaps by md5 with
 * a last-used time and a local file path. It also exposes SQL keyword fragments and the table and
 * column names as public statics.
 */
package norvilia.android.tsou.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库管理类
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseHelper";

	/**
	 * onUpgrade is empty, so raising this value leaves existing tables as they are.
	 */
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, "ANHUINET", null, DB_VERSION);
	}

	/**
	 * 缓存的bitmap表
	 */
	public static String SQL_KEY_OR = " or ";
	/**
	 * Each keyword except the equals sign carries surrounding spaces, so it can be joined directly
	 * between operands in a where clause.
	 */
	public static String SQL_KEY_AND = " and ";
	public static String SQL_KEY_LIKE = " like ";
	public static String SQL_KEY_EQUAL = "=";
	public static String SQL_KEY_NOT_LIKE = " not like ";
	public static String TABLE_BITMAP_CACHE = "bitmpacache";
	public static String FIELD_BITMAP_MD5 = "bitmap_md5";
	public static String FIELD_BITMAP_RECENTLY_USED_TIME = "bitmap_recently_user_time";
	public static String FIELD_BITMAP_LOCAL_PATH = "bitmap_local_path";

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer cacheBitmap = new StringBuffer();
		// md5 is the primary key, so each md5 maps to at most one row.
		cacheBitmap.append("CREATE TABLE ").append(TABLE_BITMAP_CACHE)
				.append("(").append(FIELD_BITMAP_MD5).append(" text primary key, ")
				.append(FIELD_BITMAP_RECENTLY_USED_TIME).append(" interger, ")
				.append(FIELD_BITMAP_LOCAL_PATH).append(" text not null);");
		// A failure is only logged, so onCreate returns normally and the table may not exist.
		try {
			db.execSQL(cacheBitmap.toString());
		} catch (SQLException e) {
			Log.e(TAG, "onCreate " + TABLE_BITMAP_CACHE + "Error"
					+ e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
