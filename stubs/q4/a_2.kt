// Stands for a timed value store of the shrunk libraries.
package q4

interface a_2 {
    fun n(value: Long): Long
    fun v(key: String, value: Long)
}
