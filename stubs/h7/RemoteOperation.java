// Stands for Play services' remote call.
package h7;

public interface RemoteOperation {
	void accept(Object client, Object task);
}
