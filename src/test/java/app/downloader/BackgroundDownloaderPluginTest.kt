/*
 * Tests the downloader plugin's static update path, its file helpers and several unrelated plugin
 * roles under Robolectric. The state sets and update queues are process-wide objects. Each test
 * therefore first empties them and rewrites the stored task map to hold t1 and t2. Updates are
 * then read back by draining queue channels without suspending.
 */
package app.downloader

import android.Manifest
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.preference.EditTextPreference
import app.downloader.BackgroundDownloaderPlugin.Companion.sanitizeFileName
import g6.DownloaderState
import g6.NotificationConfig
import g6.NotificationQueue
import g6.NotificationRequest
import g6.ProgressUpdateAction
import g6.ResumeData
import g6.StatusUpdateAction
import g6.Task
import g6.TaskStatus
import g6.UpdateQueue
import g6.UpdateQueues
import g6.Updates
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.security.MessageDigest
import javax.crypto.KeyAgreement
import k2.SourceInputStream
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BackgroundDownloaderPluginTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = context.getSharedPreferences("downloader", Context.MODE_PRIVATE)
    private val mapKey = "com.bbflight.background_downloader.taskMap.v2"
    /**
     * t1 wants status and progress and has notification text; t2 wants status only and has no
     * notification config.
     */
    private val both = Task("t1", Updates.statusAndProgress, 0, NotificationConfig("Done"))
    private val other = Task("t2", Updates.status)

    /**
     * Takes what is queued now and stops when tryReceive fails on an empty channel.
     */
    private fun <T> UpdateQueue<T>.drain() = buildList {
        while (true) add(channel.tryReceive().takeIf { it.isSuccess }?.getOrNull() ?: break)
    }

    private fun sent() = UpdateQueues.updates.drain().map { it.type to it.arguments }

    @Before
    fun storeTasks() {
        listOf(DownloaderState.waitingTasks, DownloaderState.cancelTimes.keys, DownloaderState.resumeData.keys,
            DownloaderState.canceledTaskIds).forEach { it.clear() }
        listOf(UpdateQueues.removedTaskIds, UpdateQueues.updates, NotificationQueue.requests).forEach { it.drain() }
        val json = Json.encodeToString(MapSerializer(String.serializer(), Task.serializer()), mapOf("t1" to both, "t2" to other))
        prefs.edit().putString(mapKey, json).commit()
    }

    @Test
    fun finalStatusIsSentAndTheTaskLeavesTheStoredMap() = runBlocking {
        val start = System.currentTimeMillis()
        // A null header name and a null value are both dropped, and names are lowercased.
        val headers = mapOf("Content-Type" to "text/plain", null to "x", "Etag" to null)
        BackgroundDownloaderPlugin.notifyTaskUpdate(both, TaskStatus.complete, prefs, null, "body", headers, 200, context)

        // A final status for a task that wants progress sends a progress update first, 1.0 for
        // complete plus fixed values. The status update then carries the ordinal of complete (0),
        // the body, the filtered headers and the code.
        assertEquals(listOf(
            "progressUpdate" to arrayListOf(1.0, -1L, -1.0, -1000L),
            "statusUpdate" to arrayListOf(0, "body", mapOf("content-type" to "text/plain"), 200, null, null)), sent())
        // The finished task leaves the stored map, its id goes onto removedTaskIds and the change
        // time is set.
        assertEquals(setOf("t2"), f8.TaskMapStore.load(prefs).keys)
        assertEquals(listOf("t1"), UpdateQueues.removedTaskIds.drain())
        assertTrue(UpdateQueues.lastTaskMapChange >= start)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals(1, shadowOf(manager).allNotifications.size)

        // An id that the stored map does not hold leaves the map as it is; no config, no notification.
        BackgroundDownloaderPlugin.notifyTaskUpdate(Task("t9", Updates.status), TaskStatus.notFound, prefs, context = context)
        assertEquals(setOf("t2"), f8.TaskMapStore.load(prefs).keys)
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun progressValueEncodesTheOutcome() = runBlocking {
        // Each status sends its own progress value: failed -1.0, notFound -3.0, paused -5.0.
        for ((status, value) in listOf(TaskStatus.failed to -1.0, TaskStatus.notFound to -3.0, TaskStatus.paused to -5.0)) {
            BackgroundDownloaderPlugin.notifyTaskUpdate(Task("t4", Updates.progress), status, prefs, context = context)
            // Only one update is queued: t4 wants progress alone, so no status update follows.
            assertEquals(listOf("progressUpdate" to value), sent().map { it.first to (it.second as List<*>)[0] })
        }
    }

    @Test
    fun failedTaskWithRetriesGetsOnlyItsStatusAndItsWorkCancelled() = runBlocking {
        val retrying = Task("t3", Updates.progress, 2)
        // With retries left, a failure queues a single status update and no progress update.
        BackgroundDownloaderPlugin.notifyTaskUpdate(retrying, TaskStatus.failed, prefs, null, "oops", null, 500, context)

        val update = UpdateQueues.updates.drain().single()
        // The arguments start with 2, the ordinal of failed, then the exception type name, and end
        // with the response body.
        assertEquals(arrayListOf(2, "general", 6, null, "oops"), update.arguments)
        // The status update held by the action has no response code although 500 was passed.
        assertNull((update.action as StatusUpdateAction).statusUpdate.responseStatusCode)
        // Work tagged with the task id is cancelled, and the id still goes onto removedTaskIds.
        assertTrue("taskId=t3" in v5.WorkManager.getInstance(context).cancelledTags)
        assertEquals(listOf("t3"), UpdateQueues.removedTaskIds.drain())
    }

    @Test
    fun secondCancellationWithinThreeSecondsSendsNothing() = runBlocking {
        BackgroundDownloaderPlugin.notifyTaskUpdate(both, TaskStatus.canceled, prefs, context = context)
        assertEquals(listOf("progressUpdate", "statusUpdate"), sent().map { it.first })
        // Both calls pass the same task, so the second comes right after the first cancellation of
        // t1.
        BackgroundDownloaderPlugin.notifyTaskUpdate(both, TaskStatus.canceled, prefs, context = context)
        assertEquals(emptyList<Any>(), sent())
    }

    @Test
    fun waitingTaskThatPausesIsOnlyPosted() = runBlocking {
        DownloaderState.waitingTasks.add(both)
        DownloaderState.q0["t1"] = "notification"
        // A waiting task with a q0 entry is not reported on pause; instead a NotificationRequest
        // carrying the q0 value is posted.
        BackgroundDownloaderPlugin.notifyTaskUpdate(both, TaskStatus.paused, prefs, context = context)

        val posted = NotificationQueue.requests.channel.tryReceive().getOrNull() as NotificationRequest
        assertEquals("notification", posted.c)
        assertTrue(NotificationQueue.requests.channel.tryReceive().isSuccess)
        assertEquals(emptyList<Any>(), sent())
        // Both stored tasks remain after the pause.
        assertEquals(setOf("t1", "t2"), f8.TaskMapStore.load(prefs).keys)
    }

    @Test
    fun progressAndResumeDataAreQueued() = runBlocking {
        BackgroundDownloaderPlugin.sendProgressUpdate(other, 0.5, prefs, 10L, 1.0, 5L)
        // t2 wants status only, so its progress is dropped; t1's progress is queued with the other
        // values as given.
        BackgroundDownloaderPlugin.sendProgressUpdate(both, 0.5, prefs, 10L, 1.0, 5L)
        val progress = UpdateQueues.updates.drain().single()
        assertEquals(arrayListOf(0.5, 10L, 1.0, 5L), progress.arguments)
        assertSame(both, (progress.action as ProgressUpdateAction).task)

        val resumeData = ResumeData(both, "data", 42L, "etag")
        // resumeTask stores the ResumeData by task id and queues its data, start byte and ETag.
        BackgroundDownloaderPlugin.resumeTask(resumeData, prefs)
        assertSame(resumeData, DownloaderState.resumeData["t1"])
        assertEquals(listOf("resumeData" to arrayListOf("data", 42L, "etag")), sent())
    }

    @Test
    fun mapEntriesAreStoredAsJson() {
        BackgroundDownloaderPlugin.storeMapEntry("paths", "a", "1", prefs)
        BackgroundDownloaderPlugin.storeMapEntry("paths", "b", "2", prefs)
        // Entries under one name merge into a single JSON object stored under that name.
        assertEquals(JSONObject(mapOf("a" to "1", "b" to "2")).toString(), prefs.getString("paths", null))
    }

    /** Serves one file with a name that climbs out of its folder. */
    class FilesProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "image/png"
        /**
         * The name says JPEG while getType says PNG, so the copy must take its extension from the
         * type.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf("../photo.jpeg")) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, "source").apply { writeText("png") }, ParcelFileDescriptor.MODE_READ_ONLY)
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Test
    fun filesAreNamedAndCopiedIntoTheCache() {
        Robolectric.setupContentProvider(FilesProvider::class.java, "files")
        val content = Uri.parse("content://files/1")
        assertEquals(".png", BackgroundDownloaderPlugin.getFileExtension(context, content))
        val copied = File(BackgroundDownloaderPlugin.copyUriToCache(context, content)!!)
        // The copy drops the ../ and the .jpeg extension: ../photo.jpeg becomes photo.png.
        assertEquals("photo.png" to "png", copied.name to copied.readText())

        val notes = File(Files.createTempDirectory("in").toFile(), "notes.txt").apply { writeText("hi") }
        val copiedNotes = File(BackgroundDownloaderPlugin.copyUriToCache(context, Uri.fromFile(notes))!!)
        assertEquals("hi", copiedNotes.readText())
        assertNull(BackgroundDownloaderPlugin.getFileExtension(context, Uri.parse("notes.txt")))

        // A path whose .. leaves the base folder is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { BackgroundDownloaderPlugin.checkPathWithin("/data/x/../y", "/data/x") }
        // a/b/..x/ comes out as _x.
        assertEquals("_x", "a/b/..x/".sanitizeFileName())
    }

    @Test
    fun retryConfigExpiresInAnHour() {
        val config = BackgroundDownloaderPlugin(0).w(BackgroundDownloaderPlugin(0), JSONObject())
        // The expected Settings reuses the config's own expiry because that value depends on the
        // clock; the next line checks it lies 3,590,000 to 3,600,000 ms ahead.
        assertEquals(ba.Settings(config.expiresAtMillis, ba.d_2(8), ba.b_2(true, false, false), 10.0, 1.2, 60, ba.c_2(false, false)), config)
        assertTrue(config.expiresAtMillis - System.currentTimeMillis() in 3_590_000..3_600_000)
    }

    @Test
    fun engineKindPicksKeyAgreementOrDigest() {
        // The kind given at construction picks the engine: 12 gives a KeyAgreement, 4 a
        // MessageDigest.
        assertTrue(BackgroundDownloaderPlugin(12).d("DH", null) is KeyAgreement)
        assertTrue(BackgroundDownloaderPlugin(4).d("SHA-256", null) is MessageDigest)
    }

    @Test
    fun dateLineIsParsed() {
        val plugin = BackgroundDownloaderPlugin(0)
        fun parse(text: String) = plugin.parse(Uri.EMPTY, SourceInputStream(text.byteInputStream()))
        // Fractional seconds and the offset both count, and only the first line is read:
        // 03:00:00.5 at +01:00 is 02:00:00.5 UTC, or 1704160800500 ms.
        assertEquals(1704160800500L, parse("2024-01-02T03:00:00.5+01:00\nnext"))
        // Without an offset the time is taken as UTC, so 03:00 gives 1704164400000.
        assertEquals(1704164400000L, parse("2024-01-02T03:00:00"))
        // A space in place of T throws IOException.
        assertThrows(IOException::class.java) { parse("2024-01-02 03:00") }
    }

    @Test
    fun summaryReadsNotSetOnlyWhenEmpty() {
        val preference = EditTextPreference(context)
        // An EditTextPreference without text is summarised as Not set; once text is set, p returns
        // null.
        assertEquals("Not set", BackgroundDownloaderPlugin(0).p(preference))
        preference.text = "value"
        assertNull(BackgroundDownloaderPlugin(0).p(preference))
    }

    @Test
    fun analyticsLineOnlyWithDebugLogging() {
        val plugin = BackgroundDownloaderPlugin(0)
        // While the tag is not loggable at DEBUG, t logs nothing; after setLoggable it logs one
        // line.
        plugin.t(null)
        assertEquals(0, ShadowLog.getLogsForTag("FirebaseCrashlytics").size)
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG)
        plugin.t(null)
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseCrashlytics").size)
    }

    @Test
    fun deferredComponentChannelGetsItsHandler() {
        val messenger = tc.BinaryMessenger()
        val plugin = BackgroundDownloaderPlugin(messenger)
        // Constructing with a messenger registers the plugin as the target of the deferred
        // component channel's handler.
        assertSame(plugin, (messenger.handlers["flutter/deferredcomponent"] as pb.MethodCallHandler).target)
    }

    @Test
    fun viewModelsPermissionsAndOptions() {
        val plugin = BackgroundDownloaderPlugin(0)
        assertTrue(plugin.a(Any::class.java) is a2.c_2)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Permission checks return PackageManager codes: granted for CAMERA once it is granted,
        // denied for RECORD_AUDIO.
        assertEquals(PackageManager.PERMISSION_GRANTED, plugin.e(context, Manifest.permission.CAMERA, true))
        assertEquals(PackageManager.PERMISSION_DENIED, plugin.i(context, Manifest.permission.RECORD_AUDIO))
        val listener = t2.i_2()
        assertSame(listener, plugin.y(t2.l_2.l, listener).b)
        assertSame(t2.l_2.l, plugin.r().a)
    }
}
