// Stands for the crypto library's engine factory.
package v9

import java.security.Provider

interface d_2 {
    fun d(algorithm: String, provider: Provider?): Any
}
