// Stands for the futures library's already-completed future.
package b0

import java.util.concurrent.CompletableFuture

class h_2 : CompletableFuture<Any?>() {
    companion object {
        @JvmField
        val Z = h_2().apply { complete(null) }
    }
}
