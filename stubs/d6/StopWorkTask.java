// Stands for WorkManager's task that stops one token's work.
package d6;

import v5.WorkProcessor;
import v5.WorkToken;

public final class StopWorkTask implements Runnable {
	private final WorkProcessor processor;
	private final WorkToken token;
	private final int reason;

	public StopWorkTask(WorkProcessor processor, WorkToken token, boolean stopInForeground, int reason) {
		this.processor = processor;
		this.token = token;
		this.reason = reason;
	}

	@Override
	public void run() {
		// Ignores stopInForeground; WorkManager then calls stopForegroundWork.
		processor.stopWork(token, reason);
	}
}
