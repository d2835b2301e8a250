// Stands for the media player's sample buffer.
package y2;

import g3.TrackSink;

public final class SampleBuffer implements TrackSink {
}
