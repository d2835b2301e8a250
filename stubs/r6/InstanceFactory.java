// Stands for the dependency library's factory, a provider.
package r6;

public interface InstanceFactory extends InstanceProvider {
}
