/*
 * Bundles several unrelated helpers into one class: the constructor picks a role, sets `kind`, and
 * fills the two untyped slots `primary` and `secondary`, whose meaning depends entirely on that
 * role. The roles are a lock file, a lock-guarded token registry, a work processor paired with an
 * executor, fragment lifecycle dispatch, animation holding, remote identity calls, future and
 * surface callbacks, an instance factory, a manifest-parser wrapper, track lookup and image-reader
 * accounting. Only `accept`, `onSuccess` and `onFailure` branch on `kind`; every other method
 * casts the slots directly. The caller must therefore invoke only methods that match how the
 * instance was built, or a ClassCastException follows.
 */
package app.core;

import a1.LifecycleCallbacks;

import a8.IdentityCallback;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.Surface;
import android.view.animation.Animation;

import b0.ResultCallback;

import c3.ManifestParser;

import c6.WorkId;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.ClearTokenRequest;
import com.google.android.gms.auth.api.identity.RevokeAccessRequest;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import d6.StopWorkTask;

import g3.TrackSink;

import g8.Checks;
import g8.ThreadChecks;

import h7.RemoteOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import k2.SourceInputStream;

import m8.TaskSource;

import sa.TaskExecutor;

import u4.TokenRegistry;

import x.ImageReaderHolder;
import x.RequestCancelledException;
import x.SurfaceResult;

import x1.FragmentRegistry;
import x1.HostedFragment;

import y2.SampleBuffer;

import y7.AuthorizationService;
import y7.AuthorizationServiceClient;
import y7.IdentityApi;
import y7.MetadataFactory;
import y7.ParcelWriter;
import y7.SignInCallback;
import y7.SignInService;
import y7.SignInServiceClient;

public final class Dispatcher implements r6.InstanceFactory, ManifestParser, RemoteOperation, ResultCallback {
	/**
	 * Selects the branch taken in accept, onSuccess and onFailure; fixed at construction.
	 */
	public final int kind;
	/**
	 * Meaning depends on the constructor: a lock path for kind 0, a TokenRegistry for kind 1, a
	 * WorkProcessor for kind 2, a FragmentRegistry for kind 7.
	 */
	public Object primary;
	/**
	 * Companion to primary: the open FileChannel for kind 0, the monitor object for kind 1, the
	 * TaskExecutor for kind 2, the callback list for kind 7.
	 */
	public Object secondary;

	/**
	 * Kind 0 lock file: "cache" becomes the path "cache.lck"; secondary stays null until lockFile
	 * opens a channel.
	 */
	public Dispatcher(String target) {
		kind = 0;
		primary = target.concat(".lck");
	}

	public Dispatcher(v5.WorkProcessor processor, TaskExecutor executor) {
		kind = 2;
		// getClass serves as a null check, so a null argument throws NullPointerException before
		// anything is stored.
		processor.getClass();
		executor.getClass();
		primary = processor;
		secondary = executor;
	}

	/**
	 * Both slots start null and must be assigned through the public fields before any method that
	 * casts them.
	 */
	public Dispatcher() {
		kind = 9;
	}

	/**
	 * The fresh Object is a private monitor; contains, findEntry and removeEntry all synchronize
	 * on it so registry access is serialized.
	 */
	public Dispatcher(TokenRegistry registry) {
		kind = 1;
		primary = registry;
		secondary = new Object();
	}

	/**
	 * Used for roles without a dedicated constructor, such as kind 4 for the future callbacks and
	 * kinds 10 to 13 for accept.
	 */
	public Dispatcher(int kind, Object first, Object second) {
		this.kind = kind;
		primary = first;
		secondary = second;
	}

	public Dispatcher(FragmentRegistry registry) {
		kind = 7;
		primary = registry;
		// A copy-on-write list lets the dispatch methods iterate over a snapshot even if callbacks
		// are added concurrently.
		secondary = new CopyOnWriteArrayList<>();
	}

	/**
	 * Kind 6 built from an Animator: primary is null and the animator is wrapped in a new
	 * AnimatorSet held in secondary.
	 */
	public Dispatcher(Animator animation) {
		kind = 6;
		primary = null;
		AnimatorSet animatorSet = new AnimatorSet();
		secondary = animatorSet;
		animatorSet.play(animation);
	}

	/**
	 * Kind 6 built from an Animation: only primary is set, so which slot is non-null tells the two
	 * kind-6 forms apart.
	 */
	public Dispatcher(Animation target) {
		kind = 6;
		primary = target;
		secondary = null;
	}

	public boolean contains(WorkId id) {
		boolean found;

		// Locks the same monitor as findEntry and removeEntry, so a check never overlaps a
		// removal.
		synchronized (secondary) {
			found = ((TokenRegistry) primary).entries.containsKey(id);
		}

		return found;
	}

	@Override
	public void accept(Object remoteClient, Object taskSource) {
		switch (kind) {
		case 10: {
			IdentityApi api = (IdentityApi) primary;
			TaskSource task = (TaskSource) taskSource;
			i7.GmsClientBase client = (AuthorizationServiceClient) remoteClient;
			IdentityCallback callback = new IdentityCallback(api, task, 2);
			b8.BinderProxy service = (AuthorizationService) client.getService();
			RevokeAccessRequest request = (RevokeAccessRequest) secondary;
			g7.CallMetadata metadata = MetadataFactory.create();
			Parcel parcel = service.obtainParcel();
			parcel.writeStrongBinder(callback);
			ParcelWriter.writeTyped(parcel, request);
			ParcelWriter.writeTyped(parcel, metadata);
			service.transact(parcel, 3);
			return;
		}
		case 11: {
			IdentityApi api = (IdentityApi) primary;
			TaskSource task = (TaskSource) taskSource;
			i7.GmsClientBase client = (AuthorizationServiceClient) remoteClient;
			IdentityCallback callback = new IdentityCallback(api, task, 3);
			b8.BinderProxy service = (AuthorizationService) client.getService();
			ClearTokenRequest request = (ClearTokenRequest) secondary;
			g7.CallMetadata metadata = MetadataFactory.create();
			Parcel parcel = service.obtainParcel();
			parcel.writeStrongBinder(callback);
			ParcelWriter.writeTyped(parcel, request);
			ParcelWriter.writeTyped(parcel, metadata);
			service.transact(parcel, 4);
			return;
		}
		case 12: {
			IdentityApi api = (IdentityApi) primary;
			TaskSource task = (TaskSource) taskSource;
			i7.GmsClientBase client = (AuthorizationServiceClient) remoteClient;
			SignInCallback callback = new SignInCallback(api, task);
			b8.BinderProxy service = (AuthorizationService) client.getService();
			AuthorizationRequest request = (AuthorizationRequest) secondary;
			g7.CallMetadata metadata = MetadataFactory.create();
			Parcel parcel = service.obtainParcel();
			parcel.writeStrongBinder(callback);
			ParcelWriter.writeTyped(parcel, request);
			ParcelWriter.writeTyped(parcel, metadata);
			service.transact(parcel, 1);
			return;
		}
		case 13: {
			IdentityApi api = (IdentityApi) primary;
			TaskSource task = (TaskSource) taskSource;
			i7.GmsClientBase client = (SignInServiceClient) remoteClient;
			SignInCallback callback = new SignInCallback(api, task, 1);
			b8.BinderProxy service = (SignInService) client.getService();
			com.google.android.gms.auth.api.identity.k_2 request = (com.google.android.gms.auth.api.identity.k_2) secondary;
			g7.CallMetadata metadata = MetadataFactory.create();
			Parcel parcel = service.obtainParcel();
			parcel.writeStrongBinder(callback);
			ParcelWriter.writeTyped(parcel, request);
			ParcelWriter.writeTyped(parcel, metadata);
			service.transact(parcel, 3);
			return;
		}
		// Reached for every kind other than 10 through 13.
		default: {
			IdentityApi api = (IdentityApi) primary;
			TaskSource task = (TaskSource) taskSource;
			i7.GmsClientBase client = (SignInServiceClient) remoteClient;
			SignInCallback callback = new SignInCallback(api, task, 0);
			b8.BinderProxy service = (SignInService) client.getService();
			com.google.android.gms.auth.api.identity.i_2 request = (com.google.android.gms.auth.api.identity.i_2) secondary;
			g7.CallMetadata metadata = MetadataFactory.create();
			Parcel parcel = service.obtainParcel();
			parcel.writeStrongBinder(callback);
			ParcelWriter.writeTyped(parcel, request);
			ParcelWriter.writeTyped(parcel, metadata);
			service.transact(parcel, 1);
			return;
		}
		}
	}

	/**
	 * Ancestors hear the event first: the call recurses into the parent registry's dispatcher
	 * before the local list is checked. Only the first registered callback is examined. An empty
	 * list returns quietly, a null first entry ends in NullPointerException for either value of
	 * isMain, and otherwise LifecycleCallbacks.invoke runs once.
	 */
	public void dispatchPreAttached(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		// Every recursive level passes true, so only the outermost call carries the caller's
		// isMain.
		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchPreAttached(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchAttached(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		FragmentRegistry registry = (FragmentRegistry) primary;
		SignInHubActivity activity = registry.host.activity;
		HostedFragment parent = registry.parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchAttached(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchCreated(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchCreated(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	@Override
	public void onSuccess(Object obj) {
		Void unused;

		switch (kind) {
		case 4:
			unused = (Void) obj;
			Checks.checkState(null, ((m0.FutureCompleter) primary).complete(null));
			break;
		default:
			Surface surface = (Surface) secondary;
			unused = (Void) obj;
			((w0.ResultConsumer) primary).accept(new SurfaceResult(0, surface));
			break;
		}
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchActivityCreated(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchActivityCreated(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchViewCreated(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchViewCreated(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	@Override
	public Object get() {
		return new w6.TransportService(new y.EventClock(), new y.UptimeClock(), w6.SchedulerPolicy.DEFAULT, (w6.UploadScheduler)((r6.InstanceProvider)primary).get(), (r6.InstanceProvider)secondary);
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchStarted(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchStarted(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchResumed(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		FragmentRegistry registry = (FragmentRegistry) primary;
		SignInHubActivity activity = registry.host.activity;
		HostedFragment parent = registry.parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchResumed(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchPaused(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchPaused(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchStopped(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchStopped(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached; outState is
	 * forwarded unchanged to every ancestor.
	 */
	public void dispatchSaveInstanceState(HostedFragment childFragment, Bundle outState, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchSaveInstanceState(childFragment, outState, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchViewDestroyed(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchViewDestroyed(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchDestroyed(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchDestroyed(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Same parent-first order and first-callback check as dispatchPreAttached.
	 */
	public void dispatchDetached(HostedFragment childFragment, boolean isMain) {
		childFragment.getClass();
		HostedFragment parent = ((FragmentRegistry)primary).parent;

		if (parent != null) parent.getParentRegistry().lifecycleDispatcher.dispatchDetached(childFragment, true);

		Iterator i = ((CopyOnWriteArrayList) secondary).iterator();

		if (!i.hasNext()) return;

		if (i.next() == null) {
			if (isMain) throw null;

			throw null;
		}

		LifecycleCallbacks.invoke();
	}

	/**
	 * Must run on the main thread with a holder already stored in primary. Returns the reader's
	 * capacity minus the images currently acquired, read under the holder's lock; for example, 4
	 * max images with 3 acquired gives 1.
	 */
	public int getAvailableImages() {
		ThreadChecks.checkMainThread();
		Checks.checkState("The ImageReader is not initialized.", this.primary != null);
		ImageReaderHolder holder = (ImageReaderHolder)this.primary;
		Object lock = holder.lock;

		synchronized (lock) {
			return holder.reader.getMaxImages() - holder.acquiredCount;
		}
	}

	@Override
	public void onFailure(Throwable th) {
		switch (kind) {
		case 4:
			boolean cancelled = th instanceof RequestCancelledException;

			if (cancelled) Checks.checkState(null, ((m0.PendingFuture)this.secondary).cancel(false));
			else Checks.checkState(null, ((m0.FutureCompleter)this.primary).complete(null));

			break;
		default:
			String message = "Camera surface session should only fail with request cancellation. Instead failed due to:\n";
			boolean requestCancelled = th instanceof RequestCancelledException;
			Checks.checkState(message + th, requestCancelled);
			((w0.ResultConsumer) this.primary).accept(new SurfaceResult(1, (Surface) this.secondary));
			break;
		}
	}

	/**
	 * Main-thread only; the state check throws with the message when getAvailableImages returns
	 * zero or less.
	 */
	public void failTooManyAcquired() {
		ThreadChecks.checkMainThread();

		Checks.checkState("Too many acquire images. Close image to be able to process next.", (this.getAvailableImages() > 0));

		throw null;
	}

	/**
	 * Looks up the token under the registry monitor; a null id throws before the lock is taken.
	 */
	public v5.WorkToken findEntry(WorkId id) {
		id.getClass();
		TokenRegistry registry = (TokenRegistry)this.primary;
		Object lock = this.secondary;

		synchronized (lock) {
			return registry.find(id);
		}
	}

	/**
	 * Wraps the token and extras in a task tagged 12 and hands it to the executor's serialExecutor
	 * instead of running it on the caller's thread.
	 */
	public void postResult(v5.WorkToken token, u5.StartExtras extras) {
		token.getClass();
		TaskExecutor executor = (TaskExecutor)this.secondary;
		androidx.camera.core.impl.h0_2 task = new androidx.camera.core.impl.h0_2(this, token, extras, 12);
		d6.SerialTaskExecutor serialExecutor = (d6.SerialTaskExecutor)executor.serialExecutor;
		serialExecutor.execute(task);
	}

	/**
	 * Queues a StopWorkTask for the token, with the given reason and a false flag, on the same
	 * serialExecutor that postResult uses.
	 */
	public void postRelease(v5.WorkToken token, int reason) {
		token.getClass();
		StopWorkTask task = new StopWorkTask((v5.WorkProcessor)this.primary, token, false, reason);
		((d6.SerialTaskExecutor)((TaskExecutor)this.secondary).serialExecutor).execute(task);
	}

	/**
	 * Removes and returns the token under the same monitor as contains and findEntry.
	 */
	public v5.WorkToken removeEntry(WorkId id) {
		TokenRegistry registry = (TokenRegistry)this.primary;
		Object lock = this.secondary;

		synchronized (lock) {
			return registry.remove(id);
		}
	}

	@Override
	public Object parse(Uri uri, SourceInputStream inputStream) throws IOException {
		x2.CopyableManifest metadata = (x2.CopyableManifest)((ManifestParser)this.primary).parse(uri, inputStream);
		List metadataOverride = (List)secondary;

		if (metadataOverride != null && !metadataOverride.isEmpty()) return metadata.copy(metadataOverride);

		return metadata;
	}

	/**
	 * primary and secondary are parallel arrays, and the first index whose type matches picks the
	 * buffer; with types [1, 2], asking for 2 returns the second buffer. An unmatched type logs a
	 * warning and returns a new DiscardingSink instead of throwing.
	 */
	public TrackSink getTrackOutput(int trackType) {
		int index;

		for(index = 0; true; ++index) {
			int[] trackTypes = (int[]) primary;

			if (index >= trackTypes.length) {
				break;
			}

			int candidate = trackTypes[index];

			if(trackType == candidate) {
				return ((SampleBuffer[])secondary)[index];
			}
		}

		StringBuilder message = new StringBuilder();
		message.append("Unmatched track of type: ");
		message.append(trackType);

		i2.Logger.warn("BaseMediaChunkOutput", message.toString());
		
		return new g3.DiscardingSink();
	}

	/**
	 * Does nothing if a channel is already held, so repeated calls are harmless. Otherwise it
	 * creates the parent directories, opens the file for writing and blocks in FileChannel.lock
	 * until it gets an exclusive lock, which lasts as long as the channel stays open.
	 */
	public void lockFile() throws IOException {
		String path = (String) primary;

		if (secondary == null) {
			try {
				File file = new File(path);
				File directory = file.getParentFile();

				if (directory != null) {
					directory.mkdirs();
				}
				
				FileChannel fileChannel = new FileOutputStream(file).getChannel();
				// Stored before locking so the catch block can close the channel if lock throws.
				secondary = fileChannel;

				if (fileChannel != null) fileChannel.lock();
			}
			catch (Throwable e) {
				// Any failure closes the partly opened channel and resets secondary to null, so a
				// later call can retry; the cause is wrapped in an IllegalStateException naming
				// the path.
				FileChannel fileChannel = (FileChannel)secondary;

				if (fileChannel != null) fileChannel.close();

				secondary = null;

				throw new IllegalStateException(q.StringUtil.join("Unable to lock file: '", path, "'."), e);
			}
		}
	}
}
