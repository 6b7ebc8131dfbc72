/*
 * Reads a cached string from the str folder on TaskManager's thread. It passes the string to the
 * listener, or null when the card is not mounted, the file is missing or the read fails.
 */
package norvilia.android.tsou.datacache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import norvilia.android.tsou.task.Task;

/** Reads a string saved by DataCacheManager.saveCacheStr and hands it, or null, to the listener. */
public class CacheStringGetTask extends Task {
	private final String cacheKey;
	private final StringCacheListener listener;

	public CacheStringGetTask(Context context, int priority, String cacheKey,
			StringCacheListener listener) {
		super(priority);
		this.cacheKey = cacheKey;
		this.listener = listener;
	}

	@Override
	protected void doTask() {
		String string = null;
		if (CacheFileUtils.isSDCardAvaiable()) {
			File file = new File(CacheFileUtils.getCacheStrPath(cacheKey));
			try {
				if (file.exists()) {
					// saveCacheStr writes in the platform default charset
					string = new String(Files.readAllBytes(file.toPath()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Called once in every case above, so a listener waiting for the cache always gets an
		// answer.
		listener.onFinish(string);
	}
}
