// Stands for WorkManager's processor: starts and stops work and keeps which tokens run.
package v5;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import u5.StartExtras;

public final class WorkProcessor {
	public final Set<WorkToken> running = Collections.synchronizedSet(new LinkedHashSet<>());

	public boolean startWork(WorkToken token, StartExtras extras) {
		return running.add(token);
	}

	public boolean stopWork(WorkToken token, int reason) {
		return running.remove(token);
	}
}
