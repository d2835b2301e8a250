// Plain stand-in for Play services' identity API object.
package y7;

public final class IdentityApi {
}
