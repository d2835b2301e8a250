// Stands for the futures library's already-completed future.
package b0

import java.util.concurrent.CompletableFuture

class ImmediateFuture : CompletableFuture<Any?>() {
    companion object {
        @JvmField
        val NULL_FUTURE = ImmediateFuture().apply { complete(null) }
    }
}
