// Stands for the data transport's upload scheduler.
package w6;

public final class UploadScheduler {
}
