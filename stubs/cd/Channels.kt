// Plain stand-in for Flutter's engine channel and codec.
package cd

import tc.BinaryMessenger

class StandardMethodCodec {
    companion object {
        @JvmField
        val INSTANCE = StandardMethodCodec()
    }
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String, codec: StandardMethodCodec, taskQueue: Any?) {
    fun setMethodCallHandler(handler: Any?) {
        // Stored unwrapped; codec and taskQueue go unused here.
        messenger.handlers[name] = handler
    }
}
