// Plain stand-in for Flutter's engine messenger: keeps handlers by channel name.
package tc

class b_2 {
    @JvmField
    val handlers = HashMap<String, Any?>()
}
