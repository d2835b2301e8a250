// Plain stand-in for Play services' proxy of one identity service.
package y7;

import android.os.IBinder;

import b8.BinderProxy;

public final class SignInService extends BinderProxy {
	public SignInService(IBinder remote, String descriptor) {
		super(remote, descriptor);
	}
}
