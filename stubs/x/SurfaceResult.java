// Stands for CameraX's surface result: code 0 used, 1 cancelled.
package x;

import android.view.Surface;

public record SurfaceResult(int code, Surface surface) {
}
