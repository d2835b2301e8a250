// Stands for the crypto library's engine factory.
package v9

import java.security.Provider

interface EngineFactory {
    fun d(algorithm: String, provider: Provider?): Any
}
