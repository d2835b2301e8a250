// Stands for CameraX's camera control and its parameter types.
package androidx.camera.core.impl

import android.graphics.Rect

class b0_2

class c1_2

interface CameraControlInternal {
    fun b()
    fun c(): Any?
    fun g(value: Float): Any?
    fun j(): Any?
    fun k(): Any?
    fun m(config: b0_2)
    fun o(): Rect
    fun q(value: Int)
    fun u(u: c1_2)
    fun z(flag: Boolean): Any?
}
