// Stands for the preference library's summary provider.
package r4

import androidx.preference.Preference

interface c_2 {
    fun p(preference: Preference): CharSequence?
}
