// Plain stand-in for Flutter's engine call handler: keeps its kind and target.
package pb

class a_2(val kind: Int, val target: Any)
