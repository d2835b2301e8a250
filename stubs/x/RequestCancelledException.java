// Stands for CameraX's cancelled request.
package x;

public final class RequestCancelledException extends Exception {
}
