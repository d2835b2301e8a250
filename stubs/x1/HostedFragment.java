// Stands for the fragments library's fragment: knows the registry that holds it.
package x1;

public final class HostedFragment {
	private final FragmentRegistry registry;

	public HostedFragment(FragmentRegistry registry) {
		this.registry = registry;
	}

	public FragmentRegistry getParentRegistry() {
		return registry;
	}
}
