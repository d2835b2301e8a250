// Stands for the media player's track output that drops its samples.
package g3;

public final class DiscardingSink implements TrackSink {
}
