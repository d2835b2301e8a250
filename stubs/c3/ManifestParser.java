// Stands for the media player's manifest parser.
package c3;

import android.net.Uri;

import java.io.IOException;

import k2.SourceInputStream;

public interface ManifestParser {
	Object parse(Uri uri, SourceInputStream stream) throws IOException;
}
