// Stands for the futures library's pending future.
package m0;

public final class PendingFuture {
	private boolean cancelled;

	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (cancelled) return false;

		cancelled = true;
		return true;
	}
}
