// Stands for a view model of the lifecycle library.
package a2

import androidx.lifecycle.ViewModel

class c_2 : ViewModel()
