// Plain stand-in for Play services' task source.
package m8;

public final class TaskSource {
}
