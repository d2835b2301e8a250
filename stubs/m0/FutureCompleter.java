// Stands for the futures library's completer: completes once.
package m0;

public final class FutureCompleter {
	public Object value;
	private boolean done;

	public synchronized boolean complete(Object result) {
		if (done) return false;

		done = true;
		value = result;
		return true;
	}
}
