// Stands for the fragments library's lifecycle callback: counts the events delivered.
package a1;

public final class LifecycleCallbacks {
	public static int deliveries;

	public static synchronized void invoke() {
		deliveries++;
	}
}
