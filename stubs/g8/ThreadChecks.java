// Stands for the thread checks helper.
package g8;

import android.os.Looper;

public final class ThreadChecks {
	public static void checkMainThread() {
		Checks.checkState("Not in application's main thread", Looper.getMainLooper().isCurrentThread());
	}
}
