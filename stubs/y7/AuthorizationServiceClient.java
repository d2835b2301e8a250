// Plain stand-in for Play services' client of one identity service.
package y7;

import b8.BinderProxy;

import i7.GmsClientBase;

public final class AuthorizationServiceClient extends GmsClientBase {
	public AuthorizationServiceClient(BinderProxy service) {
		super(service);
	}
}
