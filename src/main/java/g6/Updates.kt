/*
 * Holds the process-wide queues and maps through which task updates travel. Senders put queued
 * updates, removed task ids and notification requests into unlimited channels, and readers take
 * them from channel in send order. Each queued update carries an UpdateAction subclass with the
 * task and preferences its reader needs. DownloaderState keeps per-task data in concurrent sets
 * and maps, and UpdateProcessor holds the plugin instance.
 */
package g6

import android.content.Context
import android.content.SharedPreferences
import ge.UpdateAction
import java.io.Serializable
import kotlinx.coroutines.channels.Channel

/** A queue whose receiver reads [channel]; [send] sends into it */
class UpdateQueue<T> {
    /**
     * With an unlimited buffer, send never waits for a reader; items pile up in memory until they
     * are read.
     */
    val channel = Channel<T>(Channel.UNLIMITED)

    suspend fun send(value: T) = channel.send(value)
}

/** One queued update: [type] of [task] with [arguments]; [action] goes along with it */
class QueuedUpdate(val task: Task, val type: String, val arguments: Serializable, val action: UpdateAction)

/** One queued notification request */
class NotificationRequest(val context: Context, val task: Task, val c: String?, val resumeData: ResumeData?, val e: Any?, val f: Int)

/** Action that goes along with a status update */
class StatusUpdateAction(val task: Task, val statusUpdate: TaskStatusUpdate, val sharedPreferences: SharedPreferences, val d: Any?) : UpdateAction

/** Action that goes along with a progress update */
class ProgressUpdateAction(val task: Task, val progress: Double, val expectedFileSize: Long, val sharedPreferences: SharedPreferences, val e: Any?) : UpdateAction

/** Action that goes along with a resume data update */
class ResumeDataAction(val resumeData: ResumeData, val sharedPreferences: SharedPreferences, val c: Any?) : UpdateAction

/** Shared state: [waitingTasks], by task id [q0], [resumeData], [cancelTimes] and [canceledTaskIds]; [prefsLock] guards the stored maps */
object DownloaderState {
    @JvmField
    val waitingTasks: MutableSet<Task> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    @JvmField
    val q0 = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmField
    val resumeData = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmField
    val cancelTimes = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmField
    val canceledTaskIds: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /**
     * Several readers may hold it at once, while a writer holds it alone.
     */
    @JvmField
    val prefsLock = java.util.concurrent.locks.ReentrantReadWriteLock()
}

/** Task map changes: [removedTaskIds], time of the last [lastTaskMapChange]; queued [updates] */
object UpdateQueues {
    @JvmField
    val removedTaskIds = UpdateQueue<String>()

    /**
     * Holds a wall-clock time in milliseconds; a final status update leaves it no earlier than the
     * moment that update began.
     */
    @JvmField
    var lastTaskMapChange = 0L

    @JvmField
    val updates = UpdateQueue<QueuedUpdate>()
}

/** Notification requests of waiting tasks */
object NotificationQueue {
    @JvmField
    val requests = UpdateQueue<NotificationRequest?>()
}

/** The plugin that processes status updates */
object UpdateProcessor {
    @JvmField
    var plugin = app.downloader.BackgroundDownloaderPlugin(0)
}
