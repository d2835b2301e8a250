// Stands for the core library's SharedPreferences.edit (an AAR, not on a Maven class path).
package androidx.core.content

import android.content.SharedPreferences

inline fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    // Always applies; the library's edit may commit.
    editor.apply()
}
