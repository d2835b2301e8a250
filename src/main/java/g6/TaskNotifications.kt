/*
 * Posts one low-importance system notification per task, showing the task's completion text,
 * through a shared instance.
 */
package g6

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/** Shows the notification of a finished task */
class TaskNotifications {
    fun show(context: Context, update: TaskStatusUpdate) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating an existing channel again leaves it in place, so every call may do this before
        // notifying.
        manager.createNotificationChannel(NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW))
        val notification = Notification.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentText(update.task.notificationConfig?.complete)
            .build()
        // The id's hash is the notification id, so a later notice for the same task replaces the
        // earlier one.
        manager.notify(update.task.taskId.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL = "background_downloader"

        @JvmField
        val instance = TaskNotifications()
    }
}
