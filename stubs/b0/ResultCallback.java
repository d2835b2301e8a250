// Stands for the futures library's callback.
package b0;

public interface ResultCallback {
	void onSuccess(Object result);

	void onFailure(Throwable t);
}
