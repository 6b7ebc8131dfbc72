/*
 * One worker thread takes tasks from a priority queue, so tasks never run in parallel and the
 * waiting task of highest priority starts next. A task that is already running is not interrupted
 * when a more urgent one arrives.
 */
package norvilia.android.tsou.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Runs tasks one at a time off the main thread, taking the waiting task of highest priority first. */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();
	/**
	 * The PriorityBlockingQueue is unbounded, so the pool never grows past its single core thread.
	 */
	private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0,
			TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "TaskManager");
					// A daemon thread does not keep the JVM alive by itself.
					thread.setDaemon(true);
					return thread;
				}
			});

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public void submit(Task task) {
		executor.execute(task);
	}
}
