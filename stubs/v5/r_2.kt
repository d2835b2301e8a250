// Stands for WorkManager: cancels work by tag and keeps the tags cancelled.
package v5

import android.content.Context
import java.util.concurrent.CompletableFuture

class r_2 {
    val cancelledTags: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun a(tag: String): CompletableFuture<Any?> {
        cancelledTags.add(tag)
        return CompletableFuture.completedFuture(null)
    }

    companion object {
        private val instance = r_2()

        @JvmStatic
        fun c(context: Context) = instance
    }
}
