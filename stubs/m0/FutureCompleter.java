// Stands for the futures library's completer: completes once.
package m0;

public final class FutureCompleter {
	private boolean done;

	/**
	 * Drops result; the real completer sets it.
	 */
	public synchronized boolean complete(Object result) {
		if (done) return false;

		done = true;
		return true;
	}
}
