// Plain stand-in for Play services' binder that the sign-in service answers on.
package y7;

import android.os.Binder;

import m8.TaskSource;

public final class SignInCallback extends Binder {
	public final IdentityApi api;
	public final TaskSource task;
	public final int kind;

	public SignInCallback(IdentityApi api, TaskSource task) {
		this(api, task, 0);
	}

	public SignInCallback(IdentityApi api, TaskSource task, int kind) {
		this.api = api;
		this.task = task;
		this.kind = kind;
	}
}
