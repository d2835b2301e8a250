// Stands for kotlinx-coroutines' IO dispatcher.
package ze

import kotlinx.coroutines.Dispatchers

object e_2 {
    @JvmField
    val Z = Dispatchers.IO
}
