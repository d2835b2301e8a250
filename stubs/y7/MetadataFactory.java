// Plain stand-in for Play services' call metadata factory.
package y7;

import g7.CallMetadata;

public final class MetadataFactory {
	public static CallMetadata create() {
		return new CallMetadata();
	}
}
