// Stands for the shrunk library's options: a config with its listener.
package t2

class l_2 {
    companion object {
        @JvmField
        val l = l_2()
    }
}

class i_2

class o_2(val a: l_2, val b: i_2?)

interface p_2 {
    fun y(config: l_2, listener: i_2): o_2
    fun r(): o_2
}
