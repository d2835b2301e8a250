package app.downloader

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.camera.core.impl.b0_2
import androidx.camera.core.impl.c1_2
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelFactory
import androidx.preference.EditTextPreference
import androidx.preference.Preference

import cd.StandardMethodCodec

import com.google.crypto.tink.shaded.protobuf.c0_2
import com.zemeromo.app.R

import e3.a0_2

import f8.TaskMapStore

import g6.DownloaderState
import g6.ExceptionType
import g6.NotificationQueue
import g6.NotificationRequest
import g6.ProgressUpdateAction
import g6.QueuedUpdate
import g6.ResumeData
import g6.ResumeDataAction
import g6.StatusUpdateAction
import g6.Task
import g6.TaskException
import g6.TaskNotifications
import g6.TaskStatus
import g6.TaskStatusUpdate
import g6.UpdateProcessor
import g6.UpdateQueues
import g6.Updates

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.security.MessageDigest
import java.security.Provider
import java.util.UUID

import javax.crypto.KeyAgreement

import kotlin.concurrent.write

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

import org.json.JSONObject

class BackgroundDownloaderPlugin :
    ViewModelFactory,
    androidx.camera.core.impl.CameraControlInternal,
    ba.SettingsParser,
    a0_2,
    g3.e_2,
    c0_2,
    i9.k_2,
    c3.ManifestParser,
    q4.a_2,
    r4.c_2,
    r9.AnalyticsEventLogger,
    t2.p_2,
    t7.PermissionChecker,
    v9.EngineFactory {

    /**
     * Selects the engine created by [d]: 12 for [KeyAgreement], anything else for [MessageDigest]
     */
    @JvmField
    val kind: Int

    /**
     * Registers a handler on the "flutter/deferredcomponent" channel of [messenger]
     */
    constructor(messenger: tc.BinaryMessenger) {
        // With kind 4, d creates a MessageDigest.
        kind = 4
        val handler = pb.MethodCallHandler(3, this)
        cd.MethodChannel(messenger, "flutter/deferredcomponent", StandardMethodCodec.INSTANCE, null)
            .setMethodCallHandler(handler)
        m4.x_2.Z()
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    override fun G() = Unit
    override fun H(which: Int, dialog: Any?) = Unit

    override fun a(modelClass: Class<*>): ViewModel = a2.c_2()

    override fun b() = Unit
    override fun c() = null

    override fun d(
        algorithm: String,
        provider: Provider?
    ): Any = when (kind) {
        // A null provider uses the default lookup; otherwise the engine comes only from that
        // provider.
        12 -> if (provider == null) KeyAgreement.getInstance(algorithm)
        else KeyAgreement.getInstance(algorithm, provider)

        else -> if (provider == null) MessageDigest.getInstance(algorithm)
        else MessageDigest.getInstance(algorithm, provider)
    }

    override fun e(
        context: Context,
        permission: String,
        myPid: Boolean
    ) = t7.PermissionChecks.checkPermission(context, permission, myPid)

    override fun f() = Unit

    override fun g(value: Float) = b0.ImmediateFuture.NULL_FUTURE

    override fun h() = Unit

    override fun i(
        context: Context,
        name: String
    ) = t7.PermissionChecks.checkCallingOrSelfPermission(context, name)

    override fun j() = null

    override fun k() = b0.ImmediateFuture.NULL_FUTURE

    override fun l() = Unit
    override fun m(config: b0_2) = Unit
    override fun n(value: Long) = value
    override fun o() = Rect()
    override fun p(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        return if (TextUtils.isEmpty(editTextPreference.text)) {
            editTextPreference.X.getString(R.string.not_set)
        } else {
            null
        }
    }

    override fun q(value: Int) = Unit
    override fun r() =
        t2.o_2(t2.l_2.l, null)

    override fun t(bundle: Bundle?) {
        // The message is written only when debug logging is on for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                null
            )
        }
    }

    override fun u(u : c1_2) = Unit
    override fun v(key: String, value: Long) = Unit

    override fun w(plugin: BackgroundDownloaderPlugin, json: JSONObject) =
        createRetryConfig(plugin)

    /**
     * Only the first line of the stream is read and passed to i2.XsDateTime.parse; uri is not used.
     */
    @Throws(IOException::class)
    override fun parse(uri: Uri, inputStream: k2.SourceInputStream) =
        i2.XsDateTime.parse(
            BufferedReader(
                InputStreamReader(
                    inputStream
                )
            ).readLine()
        )

    override fun y(config: t2.l_2, listener: t2.i_2) =
        t2.o_2(
            config,
            listener
        )

    override fun z(flag: Boolean) =
        b0.ImmediateFuture.NULL_FUTURE

    /**
     * Handles a [status] update for [task]
     *
     * Sends the matching progress and status updates, stops the work of a failed task, removes
     * a task in a final state from the stored task map and updates its notification
     */
    suspend fun processStatusUpdate(
        task: Task,
        status: TaskStatus,
        sharedPreferences: SharedPreferences,
        taskException: TaskException?,
        responseBody: String?,
        responseHeaders: Map<*, *>?,
        responseStatusCode: Int?,
        mimeType: String?,
        charSet: String?,
        context: Context
    ) {
        var newStatus = status
        var exception = taskException
        var statusCode = responseStatusCode
        // A task found in DownloaderState.waitingTasks is removed from it. For paused, canceled or
        // failed it posts to NotificationQueue.requests and returns, before any progress or status
        // update is sent or the stored task map is changed.
        if (DownloaderState.waitingTasks.remove(task)) {
            if (newStatus == TaskStatus.paused || newStatus == TaskStatus.canceled || newStatus == TaskStatus.failed) {
                // The NotificationRequest is built from the values stored for this task id in
                // DownloaderState.q0 and DownloaderState.resumeData; either may be null.
                NotificationQueue.requests.send(
                    NotificationRequest(
                        context,
                        task,
                        DownloaderState.q0[task.taskId] as String?,
                        DownloaderState.resumeData[task.taskId] as ResumeData?,
                        null,
                        48
                    )
                )
            }
            // A null is posted once the last waiting task has left. This also happens for statuses
            // that go on to be processed below.
            if (DownloaderState.waitingTasks.isEmpty()) {
                NotificationQueue.requests.send(null)
            }
            if (newStatus == TaskStatus.paused || newStatus == TaskStatus.canceled || newStatus == TaskStatus.failed) {
                return
            }
        }
        val taskId = task.taskId
        // A task id in DownloaderState.canceledTaskIds is treated as canceled, whatever status was
        // passed in.
        if (DownloaderState.canceledTaskIds.contains(taskId)) {
            newStatus = TaskStatus.canceled
        }
        // A failed task with retries remaining gets no final progress update. It still gets a
        // status update, even if its update setting asks for none.
        val canRetry = newStatus == TaskStatus.failed && task.retriesRemaining > 0
        var notifyFlutter = true
        when (newStatus) {
            // The progress value encodes the outcome: 1.0 complete, -1.0 failed, -2.0 canceled,
            // -3.0 notFound, -5.0 paused. The size, speed and time remaining are sent as -1, -1.0
            // and -1000.
            TaskStatus.complete -> sendProgressUpdate(task, 1.0, sharedPreferences, -1L, -1.0, -1000L)
            TaskStatus.failed -> if (!canRetry) {
                sendProgressUpdate(task, -1.0, sharedPreferences, -1L, -1.0, -1000L)
            }

            TaskStatus.canceled -> {
                // send a cancellation only if none was sent for this task in the last 3 seconds
                val now = System.currentTimeMillis()
                // Entries 3000 ms old or older are pruned first. A cancellation at t=0 suppresses
                // another at t=2500 but not one at t=3000.
                val iterator = DownloaderState.cancelTimes.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (now - (entry.value as Number).toLong() >= 3000L) {
                        iterator.remove()
                    }
                }
                // When this is false, the status update below is skipped as well as the progress
                // update.
                notifyFlutter = DownloaderState.cancelTimes[taskId] == null
                if (notifyFlutter) {
                    DownloaderState.cancelTimes[taskId] = System.currentTimeMillis()
                    sendProgressUpdate(task, -2.0, sharedPreferences, -1L, -1.0, -1000L)
                }
            }

            TaskStatus.notFound -> sendProgressUpdate(task, -3.0, sharedPreferences, -1L, -1.0, -1000L)
            TaskStatus.paused -> sendProgressUpdate(task, -5.0, sharedPreferences, -1L, -1.0, -1000L)
            else -> {}
        }
        // Only final statuses carry an exception, body, status code, headers, MIME
        // type and charset. All others are sent with these fields null.
        val statusUpdate = if (newStatus.isFinalState()) {
            if (newStatus == TaskStatus.failed) {
                if (exception == null) {
                    // A failure without an exception gets a general TaskException, so a failed update
                    // always has one.
                    exception = TaskException(ExceptionType.general, null, 6)
                }
            } else {
                exception = null
            }
            // The status code is kept only for complete and notFound.
            if (newStatus != TaskStatus.complete && newStatus != TaskStatus.notFound) {
                statusCode = null
            }
            // drop null keys and values, and use lower case header names
            val headers = responseHeaders
                ?.filter { it.key != null && it.value != null }
                ?.mapKeys { (it.key as String).lowercase() }
            TaskStatusUpdate(task, newStatus, exception, responseBody, statusCode, headers, mimeType, charSet)
        } else {
            TaskStatusUpdate(task, newStatus, null, null, null, null, null, null)
        }
        if (notifyFlutter) {
            val updates = task.updates
            if (updates == Updates.status || updates == Updates.statusAndProgress || canRetry) {
                val updateStatus = statusUpdate.status
                val body = statusUpdate.responseBody
                // A failed update sends ordinal, exception type, its code and description, then
                // the body. Any other sends ordinal, body, headers, status code, MIME type and
                // charset, nulling those that do not apply to the status.
                val arguments = if (updateStatus == TaskStatus.failed) {
                    val updateException = statusUpdate.exception
                    arrayListOf(
                        updateStatus.ordinal,
                        updateException?.type?.typeString(),
                        updateException?.code,
                        updateException?.description,
                        body
                    )
                } else {
                    arrayListOf(
                        updateStatus.ordinal,
                        if (updateStatus.isFinalState()) body else null,
                        if (updateStatus.isFinalState()) statusUpdate.responseHeaders else null,
                        if (updateStatus == TaskStatus.complete || updateStatus == TaskStatus.notFound) statusUpdate.responseStatusCode else null,
                        if (updateStatus.isFinalState()) statusUpdate.mimeType else null,
                        if (updateStatus.isFinalState()) statusUpdate.charSet else null
                    )
                }
                postStatusUpdate(
                    "statusUpdate",
                    task,
                    arguments,
                    StatusUpdateAction(task, statusUpdate, sharedPreferences, null)
                )
            }
        }
        // Non-final statuses stop here, so the task stays in the stored task map and its
        // notification is left as is.
        if (!newStatus.isFinalState()) {
            return
        }
        if (newStatus == TaskStatus.failed) {
            // The lookup uses the tag "taskId=$taskId". Any Throwable while handling it is only
            // logged, so the task map cleanup below still runs.
            val operation = v5.WorkManager.getInstance(context).cancelAllWorkByTag("taskId=$taskId")
            try {
                runBlocking(Dispatchers.IO) { operation.get() }
            } catch (e: Throwable) {
                Log.w("BackgroundDownloader", "Could not kill task wih id $taskId in operation: $operation")
            }
        }
        // The read, remove and write of the stored task map happen under the write lock of
        // DownloaderState.prefsLock. This keeps a concurrent edit of the same preference from
        // being overwritten.
        DownloaderState.prefsLock.write {
            val taskMap = TaskMapStore.load(sharedPreferences)
            taskMap.remove(taskId)
            sharedPreferences.edit {
                putString(
                    "com.bbflight.background_downloader.taskMap.v2",
                    Json.encodeToString(MapSerializer(String.serializer(), Task.serializer()), taskMap)
                )
            }
        }
        // The time of this change is recorded before the task id is posted to
        // UpdateQueues.removedTaskIds.
        UpdateQueues.lastTaskMapChange = System.currentTimeMillis()
        UpdateQueues.removedTaskIds.send(taskId)
        val notificationConfig = task.notificationConfig
        // The notification is updated only when the task's notification config has a complete text.
        if (notificationConfig == null || notificationConfig.complete == null) {
            return
        }
        TaskNotifications.instance.show(context, statusUpdate)
    }

    companion object {

        @JvmField
        var instance: BackgroundDownloaderPlugin? = null

        @JvmField
        var backupInstance: BackgroundDownloaderPlugin? = null

        /**
         * Stores [value] under [key1] in the JSON map kept in [sharedPreferences] under [key]
         */
        @JvmStatic
        fun storeMapEntry(
            key: String,
            key1: String,
            value: String,
            sharedPreferences: SharedPreferences
        ) {
            DownloaderState.prefsLock.write {
                // A missing key reads as "{}", so the first store starts from an empty map.
                val json = sharedPreferences.getString(key, "{}")!!
                val map = Json.decodeFromString(
                    MapSerializer(String.serializer(), String.serializer()),
                    json
                ) as MutableMap<String, String>
                map[key1] = value
                sharedPreferences.edit {
                    putString(
                        key,
                        Json.encodeToString(
                            MapSerializer(String.serializer(), String.serializer()),
                            map
                        )
                    )
                }
            }
        }

        /**
         * Returns fixed default settings that expire one hour from now; [plugin] is not used
         */
        @JvmStatic
        fun createRetryConfig(
            plugin: BackgroundDownloaderPlugin
        ): ba.Settings {
            // 3600000 ms is one hour from the time of the call.
            return ba.Settings(
                System.currentTimeMillis() + 3600000,
                ba.d_2(8),
                ba.b_2(true, false, false),
                10.0,
                1.2,
                60,
                ba.c_2(false, false)
            )
        }

        /**
         * Sends a "progressUpdate" for [task] if the task asks for progress updates
         */
        @JvmStatic
        suspend fun sendProgressUpdate(
            task: Task,
            progress: Double,
            sharedPreferences: SharedPreferences,
            expectedFileSize: Long,
            networkSpeed: Double,
            timeRemaining: Long
        ) {
            // Tasks set to status-only updates get no progress updates.
            if (task.updates == Updates.progress
                || task.updates == Updates.statusAndProgress
            )
                postStatusUpdate(
                    "progressUpdate",
                    task,
                    arrayListOf(
                        progress,
                        expectedFileSize,
                        networkSpeed,
                        timeRemaining
                    ),
                    ProgressUpdateAction(
                        task,
                        progress,
                        expectedFileSize,
                        sharedPreferences,
                        null
                    )
                )
        }

        /**
         * Queues a [type] update for [task] with [arguments]; [action] goes along with it
         */
        @JvmStatic
        suspend fun postStatusUpdate(
            type: String,
            task: Task,
            arguments: Serializable,
            action: ge.UpdateAction
        ) {
            val update = QueuedUpdate(
                task,
                type,
                arguments,
                action
            )
            UpdateQueues.updates.send(update)
        }

        /**
         * Stores [resumeData] under its task's id and sends it as a "resumeData" update
         */
        @JvmStatic
        suspend fun resumeTask(resumeData: ResumeData, sharedPreferences: SharedPreferences) {
            // The resume data is kept in DownloaderState.resumeData by task id, where processStatusUpdate reads it
            // for paused, canceled or failed tasks.
            DownloaderState.resumeData[resumeData.task.taskId] = resumeData
            postStatusUpdate(
                "resumeData", resumeData.task, arrayListOf(
                    resumeData.data,
                    resumeData.requiredStartByte,
                    resumeData.eTag
                ),
                ResumeDataAction(resumeData, sharedPreferences, null)
            )
        }

        /**
         * Handles a [newStatus] update for [task] through [processStatusUpdate]
         */
        @JvmStatic
        suspend fun notifyTaskUpdate(
            task: Task,
            newStatus: TaskStatus,
            sharedPreferences: SharedPreferences,
            taskException: TaskException? = null,
            responseBody: String? = null,
            responseHeaders: Map<*, *>? = null,
            responseStatusCode: Int? = null,
            context: Context
        ) =
            UpdateProcessor
                .plugin
                .processStatusUpdate(
                    task,
                    newStatus,
                    sharedPreferences,
                    taskException,
                    responseBody,
                    responseHeaders,
                    responseStatusCode,
                    null,
                    null,
                    context
                )

        /**
         * Returns the extension, with a leading '.', for the file specified by [fileUri]
         *
         * For a content Uri it comes from the MIME type, otherwise from the file path.
         * Returns null if none is found or an error occurs
         */
        @JvmStatic
        fun getFileExtension(context: Context, fileUri: Uri): String? {
            val extension = try {
                // A Uri without a scheme, or a file Uri without a path, fails the !! check. The
                // exception is caught and null is returned.
                if (fileUri.scheme!! == "content") {
                    val mime = MimeTypeMap.getSingleton()
                    mime.getExtensionFromMimeType(context.contentResolver.getType(fileUri))
                } else {
                    MimeTypeMap.getFileExtensionFromUrl(
                        Uri.fromFile(File(fileUri.path!!)).toString()
                    )
                }
            } catch (ignored: Exception) {
                return null
            }
            if (!extension.isNullOrEmpty()) {
                // For example, a content type of image/png gives "png", which is returned as
                // ".png".
                return ".${extension.sanitizeFileName()}"
            }
            return null
        }

        /**
         * Copy file at [uri] to a new directory in the cache directory, preserving the file name
         *
         * Returns the path of the file created, or null if unsuccessful
         */
        @JvmStatic
        fun copyUriToCache(context: Context, uri: Uri): String? {
            try {
                context.contentResolver.openInputStream(uri).use { inStream ->
                    val uuidChild = File(context.cacheDir, UUID.randomUUID().toString())
                    uuidChild.mkdir()
                    uuidChild.deleteOnExit()
                    val queryCursor =
                        context.contentResolver.query(uri, arrayOf("_display_name"), null, null, null)
                    var fileName = queryCursor?.use { cursor ->
                        if (cursor.moveToFirst() && cursor.columnCount >= 1) {
                            cursor.getString(0).sanitizeFileName()
                        } else { // failed to retrieve the file name
                            null
                        }
                    }
                    val extension = getFileExtension(context, uri)
                    if (fileName == null) { // could not determine file name, so use a default name and extension
                        // With no name and no extension found, the file is named
                        // "image_picker.jpg".
                        fileName = "image_picker${extension ?: ".jpg"}"
                        Log.w("FileUtils", "Cannot get file name for $uri")
                    } else {
                        if (extension != null) {
                            // The name's own extension is replaced: "photo.jpeg" with ".png"
                            // becomes "photo.png". A name without a '.' gets the extension
                            // appended.
                            fileName = fileName.substringBeforeLast('.') + extension
                        }
                    }
                    // The resolved path must lie inside the new directory; otherwise
                    // IllegalArgumentException is thrown and caught below.
                    val file = checkPathWithin(File(uuidChild, fileName).path, uuidChild.canonicalPath)
                    FileOutputStream(file).use { fileOut ->
                        val input = inStream!!
                        // Copies in 4096-byte chunks until read returns -1.
                        val buffer = ByteArray(4096)
                        while (true) {
                            val read = input.read(buffer)
                            if (read == -1) {
                                break
                            }
                            fileOut.write(buffer, 0, read)
                        }
                        fileOut.flush()
                        return file.path
                    }
                }
            } catch (e: IOException) {
                // We catch IOException here which also catches FileNotFoundException.
                return null
            } catch (e: SecurityException) {
                return null
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        /**
         * Returns the file at [filePath], throwing if it is not inside [directoryPath]
         */
        @JvmStatic
        @Throws(IOException::class)
        fun checkPathWithin(filePath: String, directoryPath: String): File {
            val file = File(filePath)
            // This is a string prefix test on the canonical path, so directoryPath is expected in
            // canonical form.
            if (!file.canonicalPath.startsWith(directoryPath)) {
                throw IllegalArgumentException(
                    "Trying to open path outside of the expected directory. File: ${file.canonicalPath} was expected to be within directory: $directoryPath."
                )
            }
            return file
        }

        @JvmStatic
        fun String?.sanitizeFileName(): String? {
            if (this == null) return null
            // Trailing empty segments are dropped first, so "a/b/c.txt/" gives "c.txt".
            val groups = split("/").dropLastWhile { it.isEmpty() }.toTypedArray()
            var sanitizedFileName = groups[groups.size - 1] // remove path elements
            // Any ".." left in the last segment becomes "_", for example "..x" becomes "_x".
            listOf("..", "/")
                .forEach { sanitizedFileName = sanitizedFileName.replace(it, "_") }
            return sanitizedFileName
        }
    }
}
