// Stands for a callback of the shrunk libraries.
package i9

interface k_2 {
    fun l()
}
