// Stands for WorkManager's work id: equal ids are equal map keys.
package c6;

public record WorkId(String workSpecId) {
}
