// Stands for a callback of the shrunk libraries.
package e3

interface a0_2 {
    fun G()
}
