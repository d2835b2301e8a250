// Stands for the core library's consumer.
package w0;

public interface ResultConsumer {
	void accept(Object value);
}
