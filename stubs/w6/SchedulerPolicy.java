// Stands for the data transport's scheduler policy.
package w6;

public enum SchedulerPolicy {
	DEFAULT
}
