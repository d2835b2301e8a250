// Stands for the analytics library's event logger.
package r9

import android.os.Bundle

interface AnalyticsEventLogger {
    fun t(bundle: Bundle?)
}
