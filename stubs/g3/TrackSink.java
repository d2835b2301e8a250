// Stands for the media player's track output.
package g3;

public interface TrackSink {
}
