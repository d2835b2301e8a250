/*
 * Tests KeyedLock and Dispatcher, whose constructors select unrelated roles by an integer kind or
 * by argument types, under Robolectric. Each test builds one role from small collaborators, drives
 * it directly and checks what those collaborators recorded. The only state shared across tests is
 * the static delivery counter of LifecycleCallbacks, so it is read relative to its starting value.
 */
package app.core

import a1.LifecycleCallbacks
import a8.IdentityCallback
import android.animation.ValueAnimator
import android.graphics.ImageFormat
import android.media.ImageReader
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.view.Surface
import android.view.animation.AlphaAnimation
import c6.WorkId
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.ClearTokenRequest
import com.google.android.gms.auth.api.identity.RevokeAccessRequest
import com.google.android.gms.auth.api.identity.i_2
import com.google.android.gms.auth.api.identity.k_2
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import g3.DiscardingSink
import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.OverlappingFileLockException
import java.nio.file.Files
import java.nio.file.StandardOpenOption
import java.util.concurrent.CopyOnWriteArrayList
import k2.SourceInputStream
import m0.FutureCompleter
import m0.PendingFuture
import m8.TaskSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import sa.TaskExecutor
import u4.TokenRegistry
import u5.StartExtras
import v5.WorkProcessor
import v5.WorkToken
import x.ImageReaderHolder
import x.RequestCancelledException
import x.SurfaceResult
import x1.FragmentHost
import x1.FragmentRegistry
import x1.HostedFragment
import y2.SampleBuffer
import y7.AuthorizationService
import y7.AuthorizationServiceClient
import y7.IdentityApi
import y7.SignInCallback
import y7.SignInService
import y7.SignInServiceClient

@RunWith(RobolectricTestRunner::class)
class DispatcherTest {
    @Test
    fun keyedLockSharesLocksByKeyAndLocksItsFile() {
        val dir = Files.createTempDirectory("lock").toFile()
        val first = KeyedLock("$dir/a/db", true)
        // Locks are shared per path whatever the boolean argument: a second KeyedLock for a/db
        // gets the same lock object, one for b/db a different one.
        assertSame(first.lock, KeyedLock("$dir/a/db", false).lock)
        assertNotSame(first.lock, KeyedLock("$dir/b/db", false).lock)

        // The lock file is the path plus .lck; while lockFile holds it, tryLock from another
        // channel in the same JVM throws OverlappingFileLockException instead of returning null,
        // which proves the lock is held.
        first.fileLock.lockFile()
        FileChannel.open(File(dir, "a/db.lck").toPath(), StandardOpenOption.WRITE).use { channel ->
            assertThrows(OverlappingFileLockException::class.java) { channel.tryLock() }
        }
    }

    @Test
    fun lockFileUnderAPlainFileFailsThenTriesAfresh() {
        val plain = File(Files.createTempDirectory("lock").toFile(), "plain")
        // A plain file stands where the lock file's folder must go, so the lock file cannot be
        // created.
        plain.writeText("")
        val lock = KeyedLock("$plain/db", true)
        val error = assertThrows(IllegalStateException::class.java) { lock.fileLock.lockFile() }
        assertEquals("Unable to lock file: '$plain/db.lck'.", error.message)

        // Once the blocking file is gone the same KeyedLock locks, creating the missing folder, so
        // a failed lockFile does not stop a later try.
        plain.delete()
        lock.fileLock.lockFile()
        assertTrue(File(plain, "db.lck").exists())
    }

    @Test
    fun registryFindsAndRemovesStartedWork() {
        val registry = TokenRegistry()
        val first = WorkToken(WorkId("first"))
        val second = WorkToken(WorkId("second"))
        // Tokens go straight into the registry's map; Dispatcher only looks them up and removes
        // them.
        registry.entries[first.id] = first
        registry.entries[second.id] = second
        val dispatcher = Dispatcher(registry)

        // Lookup uses a new but equal WorkId, so WorkId must compare by value.
        assertSame(second, dispatcher.findEntry(WorkId("second")))
        assertSame(first, dispatcher.removeEntry(WorkId("first")))
        assertFalse(dispatcher.contains(WorkId("first")))
        assertTrue(dispatcher.contains(WorkId("second")))
    }

    @Test
    fun startAndStopRunOneAtATimeInSubmissionOrder() {
        // The backing executor only records runnables, so the test decides when each one runs.
        val backing = ArrayDeque<Runnable>()
        val processor = WorkProcessor()
        val dispatcher = Dispatcher(processor, TaskExecutor { backing.add(it) })
        val first = WorkToken(WorkId("first"))
        val second = WorkToken(WorkId("second"))

        dispatcher.postResult(first, StartExtras())
        dispatcher.postRelease(first, 1)
        dispatcher.postResult(second, StartExtras())
        // Only one task at a time reaches the backing executor.
        assertEquals(1, backing.size)
        // Each run hands the next queued item to the backing executor, so the stop of first
        // reaches it only after the start has run.
        backing.removeFirst().run()
        assertEquals(setOf(first), processor.running)
        backing.removeFirst().run()
        assertEquals(emptySet<WorkToken>(), processor.running)
        backing.removeFirst().run()
        assertEquals(setOf(second), processor.running)
        assertTrue(backing.isEmpty())
    }

    @Test
    fun futureCallbacksCompleteOrCancel() {
        val completer = FutureCompleter()
        val callback = Dispatcher(4, completer, PendingFuture())
        // Kind 4 completes the completer from a future callback; here a failure completes it.
        callback.onFailure(RuntimeException("network"))
        // The completer completes only once, so a second outcome fails its check.
        assertThrows(IllegalStateException::class.java) { callback.onSuccess(null) }

        val pending = PendingFuture()
        Dispatcher(4, FutureCompleter(), pending).onFailure(RequestCancelledException())
        // A RequestCancelledException ends the pending future, so cancel on it afterwards returns
        // false.
        assertFalse(pending.cancel(false))
    }

    @Test
    fun surfaceCallbacksHandOnTheResult() {
        val results = mutableListOf<Any>()
        val surface = Surface(android.graphics.SurfaceTexture(0))
        // Kind 5 hands results to the consumer: success gives SurfaceResult(0, surface) and a
        // RequestCancelledException gives SurfaceResult(1, surface).
        val callback = Dispatcher(5, w0.ResultConsumer { results.add(it) }, surface)
        callback.onSuccess(null)
        callback.onFailure(RequestCancelledException())
        assertEquals(listOf(SurfaceResult(0, surface), SurfaceResult(1, surface)), results)

        // Any other failure is rethrown as IllegalStateException whose message ends with the
        // cause's message, and the consumer gets nothing more.
        val error = assertThrows(IllegalStateException::class.java) { callback.onFailure(RuntimeException("closed")) }
        assertTrue(error.message!!.endsWith("closed"))
        assertEquals(2, results.size)
    }

    @Test
    fun fragmentEventsReachTheParentFirst() {
        val host = FragmentHost(SignInHubActivity())
        val top = FragmentRegistry(host, null)
        // The child registry is hosted by a fragment of top, which makes top its parent.
        val child = FragmentRegistry(host, HostedFragment(top))
        val fragment = HostedFragment(child)
        val events = listOf<(Dispatcher) -> Unit>(
            { it.dispatchPreAttached(fragment, false) }, { it.dispatchAttached(fragment, false) },
            { it.dispatchCreated(fragment, false) }, { it.dispatchActivityCreated(fragment, false) },
            { it.dispatchViewCreated(fragment, false) }, { it.dispatchStarted(fragment, false) },
            { it.dispatchResumed(fragment, false) }, { it.dispatchPaused(fragment, false) },
            { it.dispatchStopped(fragment, false) }, { it.dispatchSaveInstanceState(fragment, null, false) },
            { it.dispatchViewDestroyed(fragment, false) }, { it.dispatchDestroyed(fragment, false) },
            { it.dispatchDetached(fragment, false) })
        val before = LifecycleCallbacks.deliveries
        // With no entries registered anywhere, none of the thirteen events delivers anything.
        events.forEach { it(child.lifecycleDispatcher) }
        assertEquals(before, LifecycleCallbacks.deliveries)

        // The top dispatcher gets one plain entry and the child a null one, both reached through
        // the secondary list.
        @Suppress("UNCHECKED_CAST")
        (top.lifecycleDispatcher.secondary as CopyOnWriteArrayList<Any?>).add(Any())
        @Suppress("UNCHECKED_CAST")
        (child.lifecycleDispatcher.secondary as CopyOnWriteArrayList<Any?>).add(null)
        for ((index, event) in events.withIndex()) {
            // The parent's callback is reached before the child's broken one throws.
            assertThrows(NullPointerException::class.java) { event(child.lifecycleDispatcher) }
            // Each event adds exactly one delivery, so after the event at index i the count is the
            // start value plus i + 1; after index 4 it is 5 above the start.
            assertEquals(before + index + 1, LifecycleCallbacks.deliveries)
        }
    }

    /** A service that records what one-way call it was sent. */
    private class Service : Binder() {
        var code = 0
        var flags = 0
        var callback: IBinder? = null
        val markers = mutableListOf<Int>()

        /**
         * Reads the parcel in the client's write order: interface token, callback binder, then two
         * ints. enforceInterface throws SecurityException if the token is not identity.
         */
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("identity")
            this.code = code
            this.flags = flags
            callback = data.readStrongBinder()
            markers += data.readInt()
            markers += data.readInt()
            return true
        }
    }

    @Test
    fun identityCallsSendCallbackRequestAndMetadata() {
        // Each case gives the Dispatcher kind, the request sent and the transaction code expected.
        val cases = listOf(
            Triple(10, RevokeAccessRequest(), 3), Triple(11, ClearTokenRequest(), 4),
            Triple(12, AuthorizationRequest(), 1), Triple(13, k_2(), 3), Triple(0, i_2(), 1))
        for ((kind, request, code) in cases) {
            val service = Service()
            // Kinds 10 to 12 go through the authorization client and the others through the
            // sign-in client, both over the same local Binder.
            val client = if (kind in 10..12) AuthorizationServiceClient(AuthorizationService(service, "identity"))
            else SignInServiceClient(SignInService(service, "identity"))
            // A local Binder runs onTransact on the calling thread, so the fields are set when
            // accept returns.
            Dispatcher(kind, IdentityApi(), request).accept(client, TaskSource())

            assertEquals(code, service.code)
            assertEquals(IBinder.FLAG_ONEWAY, service.flags)
            assertEquals(listOf(1, 1), service.markers)
            // Kinds 10 and 11 pass an IdentityCallback; the others, including 12, pass a
            // SignInCallback.
            assertEquals(if (kind in 10..11) IdentityCallback::class.java else SignInCallback::class.java, service.callback!!.javaClass)
        }
    }

    @Test
    fun transportServiceIsBuiltFreshEachTime() {
        val scheduler = w6.UploadScheduler()
        val second = r6.InstanceProvider { Any() }
        // Kind 3 builds a TransportService from the scheduler the first provider returns and from
        // the second provider itself.
        val factory = Dispatcher(3, r6.InstanceProvider { scheduler }, second)
        val service = factory.get() as w6.TransportService
        assertSame(scheduler, service.scheduler)
        assertSame(second, service.provider)
        // Each get builds a new service; none is cached.
        assertNotSame(service, factory.get())
    }

    @Test
    fun imageSlotsAreCountedOnTheMainThreadOnly() {
        val holder = ImageReaderHolder(ImageReader.newInstance(8, 8, ImageFormat.JPEG, 4))
        holder.acquiredCount = 3
        val slots = Dispatcher(8, holder, null)
        // Available images are the reader's maximum minus those acquired: newInstance allowed 4
        // and 3 are set, giving 1.
        assertEquals(1, slots.availableImages)

        holder.acquiredCount = 4
        val error = assertThrows(IllegalStateException::class.java) { slots.failTooManyAcquired() }
        assertEquals("Too many acquire images. Close image to be able to process next.", error.message)

        var offMain: Throwable? = null
        // Reading availableImages off the main thread throws IllegalStateException, which is
        // captured and checked after join.
        Thread { offMain = runCatching { slots.availableImages }.exceptionOrNull() }.apply { start(); join() }
        assertTrue(offMain is IllegalStateException)
    }

    @Test
    fun manifestIsCopiedOnlyWithOverrides() {
        val manifest = object : x2.CopyableManifest {
            override fun copy(overrides: MutableList<Any?>) = overrides
        }
        val parser = c3.ManifestParser { _, _ -> manifest }
        val stream = SourceInputStream("".byteInputStream())
        // copy returns its overrides, which shows when it runs: an empty list returns the parsed
        // manifest itself, and a non-empty one returns the copy.
        assertSame(manifest, Dispatcher(9, parser, emptyList<Any>()).parse(Uri.EMPTY, stream))
        assertEquals(listOf("key"), Dispatcher(9, parser, listOf("key")).parse(Uri.EMPTY, stream))
    }

    @Test
    fun trackOutputsAreFoundByTypeElseDiscarded() {
        val buffers = arrayOf(SampleBuffer(), SampleBuffer())
        // Kind 14 pairs types with buffers by index: type 1 with buffers[0], type 2 with
        // buffers[1].
        val outputs = Dispatcher(14, intArrayOf(1, 2), buffers)
        assertSame(buffers[1], outputs.getTrackOutput(2))
        assertTrue(outputs.getTrackOutput(3) is DiscardingSink)
        assertEquals("Unmatched track of type: 3", ShadowLog.getLogsForTag("BaseMediaChunkOutput").last().msg)
    }

    @Test
    fun animationHolderKeepsItsAnimation() {
        val animator = ValueAnimator.ofInt(0, 1)
        // An Animator is held inside an AnimatorSet as its only child, while an Animation is kept
        // unchanged as primary.
        val set = Dispatcher(animator).secondary as android.animation.AnimatorSet
        assertEquals(listOf(animator), set.childAnimations)
        val animation = AlphaAnimation(0f, 1f)
        assertSame(animation, Dispatcher(animation).primary)
    }
}
