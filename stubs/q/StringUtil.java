// Stands for the string helper that the app bundled in shrunk form.
package q;

public final class StringUtil {
	public static String join(String first, String second, String third) {
		return first + second + third;
	}
}
