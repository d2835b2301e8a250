// Stands for a view model of the lifecycle library.
package a2

import androidx.lifecycle.s0

class c_2 : s0()
