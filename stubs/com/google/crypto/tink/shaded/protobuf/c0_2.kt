// Stands for a callback of the shrunk crypto library.
package com.google.crypto.tink.shaded.protobuf

interface c0_2 {
    fun f()
    fun h()
}
