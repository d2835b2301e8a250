package f8

import android.content.SharedPreferences
import g6.h3_2

object aa_2 {
    /** Reads the task map stored as JSON in [sharedPreferences]; empty when none is stored */
    @JvmStatic
    fun b(sharedPreferences: SharedPreferences): MutableMap<String, h3_2> {
        val json = sharedPreferences.getString("com.bbflight.background_downloader.taskMap.v2", null)
            ?: return mutableMapOf()
        return hf.b_2.d.a(gf.e0_2(h3_2.serializer()), json).toMutableMap()
    }
}
