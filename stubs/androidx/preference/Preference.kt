// Stands for the preference library (an AAR, not on a Maven class path).
package androidx.preference

import android.content.Context

open class Preference(@JvmField val X: Context)

class EditTextPreference(context: Context) : Preference(context) {
    var text: String? = null
}
