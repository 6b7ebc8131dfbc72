/*
 * Gets a cached string; CacheStringGetTask calls it on TaskManager's thread.
 */
package norvilia.android.tsou.datacache;

public interface StringCacheListener {
	/** The saved string, or null when there is none */
	void onFinish(String string);
}
