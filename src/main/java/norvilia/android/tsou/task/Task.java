/*
 * A unit of work for TaskManager. Tasks sort by priority, highest first, and then by the order in
 * which they were created. run reports a task's runtime failures, so the worker thread goes on to
 * the next task.
 */
package norvilia.android.tsou.task;

import java.util.concurrent.atomic.AtomicLong;

/** Work for TaskManager's thread; a higher priority runs first, equal ones in order of submission. */
public abstract class Task implements Runnable, Comparable<Task> {
	public static final int TASK_PRIORITY_NORMAL = 1;
	public static final int TASK_PRIORITY_HEIGHT = 2;
	/**
	 * A shared counter that numbers tasks in creation order; it is atomic because tasks are
	 * created on several threads.
	 */
	private static final AtomicLong SEQUENCE = new AtomicLong();
	private final int priority;
	private final long sequence = SEQUENCE.getAndIncrement();

	public Task(int priority) {
		this.priority = priority;
	}

	protected abstract void doTask();

	@Override
	public void run() {
		try {
			doTask();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int compareTo(Task other) {
		if (priority != other.priority) {
			// Reversed subtraction sorts in descending order: HEIGHT (2) against NORMAL (1) gives
			// -1, so HEIGHT comes first.
			return other.priority - priority;
		}
		// Between equal priorities the smaller sequence comes first; it is taken when the task is
		// constructed, not when it is submitted.
		return Long.compare(sequence, other.sequence);
	}
}
