/*
 * Reads the task map that shared preferences keep as one JSON object keyed by task id; the plugin
 * tests use it to see which tasks remain stored.
 */
package f8

import android.content.SharedPreferences
import g6.Task
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object TaskMapStore {
    /** Reads the task map stored as JSON in [sharedPreferences]; empty when none is stored */
    @JvmStatic
    fun load(sharedPreferences: SharedPreferences): MutableMap<String, Task> {
        val json = sharedPreferences.getString("com.bbflight.background_downloader.taskMap.v2", null)
            ?: return mutableMapOf()
        // Malformed JSON throws here uncaught.
        return Json.decodeFromString(MapSerializer(String.serializer(), Task.serializer()), json).toMutableMap()
    }
}
