// Plain stand-in for Play services' binder that the identity service answers on.
package a8;

import android.os.Binder;

import m8.TaskSource;

import y7.IdentityApi;

public final class IdentityCallback extends Binder {
	public final IdentityApi api;
	public final TaskSource task;
	public final int kind;

	public IdentityCallback(IdentityApi api, TaskSource task, int kind) {
		this.api = api;
		this.task = task;
		this.kind = kind;
	}
}
