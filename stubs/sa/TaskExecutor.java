// Stands for WorkManager's task executor: holds the serial executor over a backing Executor.
package sa;

import d6.SerialTaskExecutor;

import java.util.concurrent.Executor;

public final class TaskExecutor {
	public final Executor serialExecutor;

	public TaskExecutor(Executor backing) {
		serialExecutor = new SerialTaskExecutor(backing);
	}
}
