// Plain stand-in for Flutter's engine loader.
package m4

object x_2 {
    @JvmStatic
    fun Z() = Unit
}
