// Stands for the lifecycle library's view model base and view model factory.
package androidx.lifecycle

open class ViewModel

interface ViewModelFactory {
    fun a(modelClass: Class<*>): ViewModel
}
