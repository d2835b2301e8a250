// Plain stand-in for Flutter's engine channel and codec.
package cd

import tc.b_2

class x_2 {
    companion object {
        @JvmField
        val a = x_2()
    }
}

class q_2(private val messenger: b_2, private val name: String, codec: x_2, taskQueue: Any?) {
    fun b(handler: Any?) {
        messenger.handlers[name] = handler
    }
}
