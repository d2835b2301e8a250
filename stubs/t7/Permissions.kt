// Plain stand-in for Play services' permission checks through the Context.
package t7

import android.content.Context
import android.os.Process

interface PermissionChecker {
    fun e(context: Context, permission: String, myPid: Boolean): Int
    fun i(context: Context, name: String): Int
}

object PermissionChecks {
    @JvmStatic
    fun checkPermission(context: Context, permission: String, myPid: Boolean) =
        if (myPid) context.checkPermission(permission, Process.myPid(), Process.myUid())
        else checkCallingOrSelfPermission(context, permission)

    @JvmStatic
    fun checkCallingOrSelfPermission(context: Context, name: String) = context.checkCallingOrSelfPermission(name)
}
