// Plain stand-in for Play services' connected client: holds its service proxy.
package i7;

import b8.BinderProxy;

public class GmsClientBase {
	private final BinderProxy service;

	public GmsClientBase(BinderProxy service) {
		this.service = service;
	}

	public BinderProxy getService() {
		return service;
	}
}
