/*
 * Checks and requests storage access: the all-files check and request use the Android 11 (R)
 * settings page, while hasStoragePermission checks the older runtime permission.
 */
package helper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.PermissionUtils

object StoragePermissionHelper {
    @JvmStatic
    fun isStorageManager(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()

    @JvmStatic
    fun hasStoragePermission(activity: Activity): Boolean =
        PermissionUtils.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Opens the all-files access page for this app. */
    @JvmStatic
    fun requestStorage() {
        // Started from the application context, hence FLAG_ACTIVITY_NEW_TASK; the package: URI
        // opens this app's own entry.
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            .setData(Uri.parse("package:" + P4buApplication.context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        P4buApplication.context.startActivity(intent)
    }
}
