// Stands for a dialog click callback of the shrunk libraries.
package g3

interface e_2 {
    fun H(which: Int, dialog: Any?)
}
