// Stands for WorkManager's token of one run of a work.
package v5;

import c6.WorkId;

public final class WorkToken {
	public final WorkId id;

	public WorkToken(WorkId id) {
		this.id = id;
	}
}
