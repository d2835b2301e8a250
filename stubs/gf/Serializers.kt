// Stands for kotlinx-serialization's built-in serializers.
package gf

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

class e0_2<V>(valueSerializer: KSerializer<V>) : KSerializer<Map<String, V>> by MapSerializer(String.serializer(), valueSerializer)

object z0_2 {
    @JvmField
    val a = String.serializer()
}
