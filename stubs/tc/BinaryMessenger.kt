// Plain stand-in for Flutter's engine messenger: keeps handlers by channel name.
package tc

class BinaryMessenger {
    @JvmField
    val handlers = HashMap<String, Any?>()
}
