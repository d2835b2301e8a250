/*
 * Runs the three main pieces once in sequence and prints what each did. It takes a KeyedLock both
 * in memory and on disk, starts and stops one work token through a Dispatcher on a direct
 * executor, and sends a final status update. It then reads the queued updates and the removed task
 * id without waiting.
 */
package example

import android.content.Context
import app.core.Dispatcher
import app.core.KeyedLock
import app.downloader.BackgroundDownloaderPlugin
import c6.WorkId
import g6.Task
import g6.TaskStatus
import g6.UpdateQueues
import g6.Updates
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sa.TaskExecutor
import u5.StartExtras
import v5.WorkProcessor
import v5.WorkToken

/** Does the app's part: run alone with `mvn test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = runBlocking {
        val key = "${Files.createTempDirectory("example")}/cache/db"
        val lock = KeyedLock(key, true)
        lock.lock.lock()
        lock.fileLock.lockFile()
        // isHeldByCurrentThread is true because lock() was called on this same thread.
        println("locked $key: held=${lock.lock.isHeldByCurrentThread}, file=${lock.fileLock.primary}")

        val processor = WorkProcessor()
        // Runnable::run executes each task at once on the calling thread, so running reflects each
        // post immediately.
        val launcher = Dispatcher(processor, TaskExecutor(Runnable::run))
        val token = WorkToken(WorkId("sync"))
        launcher.postResult(token, StartExtras())
        println("started: running=${processor.running.map { it.id }}")
        launcher.postRelease(token, 0)
        println("stopped: running=${processor.running.map { it.id }}")

        val context: Context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("downloader", Context.MODE_PRIVATE)
        val task = Task("download-1", Updates.statusAndProgress)
        BackgroundDownloaderPlugin.notifyTaskUpdate(task, TaskStatus.complete, prefs, responseBody = "done", responseStatusCode = 200, context = context)
        while (true) {
            // getOrNull turns a failed receive on an empty channel into null, which ends the loop.
            val update = UpdateQueues.updates.channel.tryReceive().getOrNull() ?: break
            println("${update.type} for ${update.task.taskId}: ${update.arguments}")
        }
        println("task map changed for ${UpdateQueues.removedTaskIds.channel.tryReceive().getOrNull()}")
    }
}
