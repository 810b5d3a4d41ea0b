/*
 * Logs the permission's enum name and appends a use-log line of type Permission with that name as
 * its only detail.
 */
package report

import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.p4bu.log.uselog.DeviceUseType
import com.briteto.p4bu.log.uselog.UseLogUtils
import com.briteto.p4bu.permissionguidance.bean.PermissionBean

/** Records each permission request in the use log. */
object PermissionReporter {
    @JvmStatic
    fun report(permission: PermissionBean) {
        LogUtils.d("P4buPermissionReporter", "report ${permission.name}")
        UseLogUtils.record(DeviceUseType.Permission, permission.name)
    }
}
