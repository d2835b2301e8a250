// Stands for the settings library's values and their source.
package ba

import app.downloader.BackgroundDownloaderPlugin
import org.json.JSONObject

data class d_2(val a: Int)

data class b_2(val a: Boolean, val b: Boolean, val c: Boolean)

data class c_2(val a: Boolean, val b: Boolean)

data class Settings(val expiresAtMillis: Long, val b: d_2, val c: b_2, val d: Double, val e: Double, val f: Int, val g: c_2)

interface SettingsParser {
    fun w(plugin: BackgroundDownloaderPlugin, json: JSONObject): Settings
}
