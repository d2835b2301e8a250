// Stands for the analytics library's event logger.
package r9

import android.os.Bundle

interface a_2 {
    fun t(bundle: Bundle?)
}
