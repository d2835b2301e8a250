// Stands for WorkManager's serial executor: runs tasks one at a time, in submission order.
package d6;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialTaskExecutor implements Executor {
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	private final Executor backing;
	private Runnable active;

	public SerialTaskExecutor(Executor backing) {
		this.backing = backing;
	}

	@Override
	public synchronized void execute(Runnable command) {
		tasks.add(() -> {
			try {
				command.run();
			} finally {
				scheduleNext();
			}
		});

		if (active == null) scheduleNext();
	}

	private synchronized void scheduleNext() {
		active = tasks.poll();

		if (active != null) backing.execute(active);
	}
}
