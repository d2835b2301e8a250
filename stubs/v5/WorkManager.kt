// Stands for WorkManager: cancels work by tag and keeps the tags cancelled.
package v5

import android.content.Context
import java.util.concurrent.CompletableFuture

class WorkManager {
    val cancelledTags: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    fun cancelAllWorkByTag(tag: String): CompletableFuture<Any?> {
        cancelledTags.add(tag)
        // Already complete here; WorkManager returns an Operation instead.
        return CompletableFuture.completedFuture(null)
    }

    companion object {
        private val instance = WorkManager()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
