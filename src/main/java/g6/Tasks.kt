/*
 * Declares the serializable task model and the status, exception and update types that the update
 * queues and notifier pass around. Task fields are written under the one-letter SerialName keys. A
 * property can therefore be renamed without breaking stored maps, but changing a key breaks them.
 * Fields with defaults may be absent from stored JSON and then take those defaults.
 */
package g6

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A download task, stored under short keys */
@Serializable
data class Task(
    @SerialName("a") val taskId: String,
    @SerialName("o") val updates: Updates,
    @SerialName("r") val retriesRemaining: Int = 0,
    @SerialName("x") val notificationConfig: NotificationConfig? = null
)

/** Notification config of a task; [complete] is the text of the notification shown when it finishes */
@Serializable
data class NotificationConfig(@SerialName("c") val complete: String? = null)

/** Task status; [isFinalState] is true for the final ones */
enum class TaskStatus {
    complete, notFound, failed, canceled, paused;

    /**
     * Of the five values only paused gives false.
     */
    fun isFinalState() = this == complete || this == notFound || this == failed || this == canceled
}

/** Which updates a task wants */
enum class Updates { status, progress, statusAndProgress }

/** Task exception type; [typeString] is its name as sent */
enum class ExceptionType {
    general;

    /**
     * The constant's name is what gets sent, so renaming general changes the sent text.
     */
    fun typeString() = name
}

/** Task exception of [type], with [description] and [code] */
class TaskException(@JvmField val type: ExceptionType, @JvmField val description: String?, @JvmField val code: Int) : Exception(description)

/** Resume data of [task] */
class ResumeData(val task: Task, val data: String, val requiredStartByte: Long, val eTag: String?)

/** Status update of [task] */
class TaskStatusUpdate(
    val task: Task,
    val status: TaskStatus,
    val exception: TaskException?,
    val responseBody: String?,
    val responseStatusCode: Int?,
    val responseHeaders: Map<*, *>?,
    val mimeType: String?,
    val charSet: String?
)
