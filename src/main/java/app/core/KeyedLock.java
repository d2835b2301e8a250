/*
 * Gives every key one shared ReentrantLock, created on first use under a static monitor, and
 * optionally adds a file lock at the key plus ".lck".
 */
package app.core;

import app.downloader.BackgroundDownloaderPlugin;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class KeyedLock {
	public static final BackgroundDownloaderPlugin monitor = new BackgroundDownloaderPlugin(26);
	/**
	 * Entries are never removed, so one key always yields the same lock.
	 */
	public static final LinkedHashMap<String, ReentrantLock> locks = new LinkedHashMap<>();

	public final ReentrantLock lock;
	public final Dispatcher fileLock;

	public KeyedLock(String key, boolean enableFileLock) {
		ReentrantLock entry;

		synchronized (monitor) {
			entry = locks.get(key);

			if (entry == null) {
				entry = new ReentrantLock();
				locks.put(key, entry);
			}
		}

		lock = entry;

		fileLock = enableFileLock ? new Dispatcher(key) : null;
	}
}
