package f8

import android.content.SharedPreferences
import g6.h3_2
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

object aa_2 {
    /** Reads the task map stored as JSON in [sharedPreferences]; empty when none is stored */
    @JvmStatic
    fun b(sharedPreferences: SharedPreferences): MutableMap<String, h3_2> {
        val json = sharedPreferences.getString("com.bbflight.background_downloader.taskMap.v2", null)
            ?: return mutableMapOf()
        return Json.decodeFromString(MapSerializer(String.serializer(), h3_2.serializer()), json).toMutableMap()
    }
}
