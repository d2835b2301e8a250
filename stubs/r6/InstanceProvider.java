// Stands for the dependency library's provider.
package r6;

public interface InstanceProvider {
	Object get();
}
