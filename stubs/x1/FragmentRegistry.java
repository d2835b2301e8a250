// Stands for the fragments library's fragment manager.
package x1;

import app.core.Dispatcher;

public final class FragmentRegistry {
	public final FragmentHost host;
	public final HostedFragment parent;
	public final Dispatcher lifecycleDispatcher = new Dispatcher(this);

	public FragmentRegistry(FragmentHost host, HostedFragment parent) {
		this.host = host;
		this.parent = parent;
	}
}
