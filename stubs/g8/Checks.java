// Stands for the preconditions helper.
package g8;

public final class Checks {
	public static void checkState(String message, boolean expression) {
		if (!expression) throw new IllegalStateException(message);
	}
}
