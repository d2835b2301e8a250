// Stands for WorkManager's registry of the tokens of started work, by id.
package u4;

import c6.WorkId;

import java.util.HashMap;
import java.util.Map;

import v5.WorkToken;

public final class TokenRegistry {
	public final Map<WorkId, WorkToken> entries = new HashMap<>();

	public WorkToken find(WorkId id) {
		return entries.get(id);
	}

	public WorkToken remove(WorkId id) {
		return entries.remove(id);
	}
}
