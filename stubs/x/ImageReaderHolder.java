// Stands for CameraX's image reader with its acquired count.
package x;

import android.media.ImageReader;

public final class ImageReaderHolder {
	public final Object lock = new Object();
	public final ImageReader reader;
	public int acquiredCount;

	public ImageReaderHolder(ImageReader reader) {
		this.reader = reader;
	}
}
