// Stands for the media player's manifest that copies itself with overrides.
package x2;

import java.util.List;

public interface CopyableManifest {
	Object copy(List overrides);
}
