// Plain stand-in for Flutter's engine call handler: keeps its kind and target.
package pb

class MethodCallHandler(val kind: Int, val target: Any)
