// Stands for the data transport's uptime clock.
package y;

public final class UptimeClock {
}
