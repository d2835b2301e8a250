// Stands for the lifecycle library's view model base and view model factory.
package androidx.lifecycle

open class s0

interface u0_2 {
    fun a(modelClass: Class<*>): s0
}
