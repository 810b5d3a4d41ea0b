package rom

import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.hjq.permissions.IPermissionInterceptor

/** Logs each runtime permission request before it is made. */
class PermissionInterceptor : IPermissionInterceptor {
    override fun beforeRequest(permissions: List<String>) {
        LogUtils.d("P4buPermissionInterceptor", "request $permissions")
    }
}
