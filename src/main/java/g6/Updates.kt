package g6

import android.content.Context
import android.content.SharedPreferences
import ge.l_2
import java.io.Serializable
import kotlinx.coroutines.channels.Channel

/** A queue whose receiver reads [channel]; [l] sends into it */
class UpdateQueue<T> {
    val channel = Channel<T>(Channel.UNLIMITED)

    suspend fun l(value: T) = channel.send(value)
}

/** One queued update: [b] of task [a] with arguments [c]; action [d] goes along with it */
class f0_2(val a: h3_2, val b: String, val c: Serializable, val d: l_2)

/** One queued notification request */
class f1_2(val a: Context, val b: h3_2, val c: String?, val d: b3_2?, val e: Any?, val f: Int)

/** Action that goes along with a status update */
class a4_2(val a: h3_2, val b: p4_2, val c: SharedPreferences, val d: Any?) : l_2

/** Action that goes along with a progress update */
class x3_2(val a: h3_2, val b: Double, val c: Long, val d: SharedPreferences, val e: Any?) : l_2

/** Action that goes along with a resume data update */
class y3_2(val a: b3_2, val b: SharedPreferences, val c: Any?) : l_2

/** Shared state: waiting tasks [o0], by task id [q0], [j0] resume data, [k0] cancellation times, canceled ids [m0] */
object e0_2 {
    @JvmField
    val o0: MutableSet<h3_2> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    @JvmField
    val q0 = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmField
    val j0 = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmField
    val k0 = java.util.concurrent.ConcurrentHashMap<String, Any>()

    @JvmField
    val m0: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    @JvmField
    val s0 = java.util.concurrent.locks.ReentrantReadWriteLock()
}

/** Task map changes: ids [a], time of the last [b]; updates [c] */
object u2_2 {
    @JvmField
    val a = UpdateQueue<String>()

    @JvmField
    var b = 0L

    @JvmField
    val c = UpdateQueue<f0_2>()
}

/** Notification requests of waiting tasks */
object f5_2 {
    @JvmField
    val c = UpdateQueue<f1_2?>()
}

/** The plugin that processes status updates */
object j4_2 {
    @JvmField
    var t = app.downloader.BackgroundDownloaderPlugin(0)
}
