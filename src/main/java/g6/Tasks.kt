package g6

import kotlinx.serialization.Serializable

/** A download task: id [a], the updates it wants [o], retries left [r], notification config [x] */
@Serializable
data class h3_2(val a: String, val o: v4_2, val r: Int = 0, val x: NotificationConfig? = null)

/** Notification config of a task; [c] is the text of the notification shown when it finishes */
@Serializable
data class NotificationConfig(val c: String? = null)

/** Task status; [c] is true for the final ones */
enum class m4_2 {
    complete, notFound, failed, canceled, paused;

    fun c() = this == complete || this == notFound || this == failed || this == canceled
}

/** Which updates a task wants */
enum class v4_2 { status, progress, statusAndProgress }

/** Task exception type; [a] is its name as sent */
enum class g1_2 {
    general;

    fun a() = name
}

/** Task exception of type [a], with description [b] and code [c] */
class j3_2(@JvmField val a: g1_2, @JvmField val b: String?, @JvmField val c: Int) : Exception(b)

/** Resume data of task [a]: data [b], required start byte [c], eTag [d] */
class b3_2(val a: h3_2, val b: String, val c: Long, val d: String?)

/** Status update of task [a] */
class p4_2(
    val a: h3_2,
    val b: m4_2,
    val c: j3_2?,
    val d: String?,
    val e: Int?,
    val f: Map<*, *>?,
    val g: String?,
    val h: String?
)
