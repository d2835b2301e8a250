// Stands for WorkManager's extras of a start.
package u5;

public final class StartExtras {
}
