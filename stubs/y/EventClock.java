// Stands for the data transport's event clock.
package y;

public final class EventClock {
}
