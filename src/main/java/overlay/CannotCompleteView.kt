package overlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.graphics.Point
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import app.resources.R
import com.briteto.p4bu.common.utils.MessageUtils
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.LogUtils
import com.briteto.permissionguidance.bean.PermissionBean

/**
 * Overlay telling the user a permission step cannot be finished, with a shortcut to settings. show
 * passes the same activity as both context and activity.
 */
class CannotCompleteView(context: Context?, activity: Activity, currentPermission: PermissionBean) : RelativeLayout(context) {
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var isAttached: Boolean = false
    private var permission: PermissionBean? = null

    init {
        initView(activity, currentPermission)
    }

    fun initView(activity: Activity, currentPermission: PermissionBean) {
        permission = currentPermission
        val service = Context.WINDOW_SERVICE
        // The window manager comes from the activity, while inflation uses the view's own context.
        windowManager = activity.getSystemService(service) as WindowManager
        if (windowManager == null) {
            return
        }

        LayoutInflater.from(P4buApplication.wrapContext(context)).inflate(R.layout.cannot_complete_permission, this)

        val layoutParams = WindowManager.LayoutParams()
        this.layoutParams = layoutParams
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        val point = Point()
        windowManager?.defaultDisplay?.getRealSize(point)

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        layoutParams.gravity = Gravity.CENTER
        layoutParams.format = PixelFormat.TRANSLUCENT
        // No flags are set here, so unlike the other overlays this window can take key focus.
        windowManager!!.addView(this, layoutParams)
        isAttached = true

        findViewById<Button>(R.id.dialog_close_btn)?.setOnClickListener { v -> onCloseClick(v) }
        findViewById<Button>(R.id.dialog_setting_btn)?.setOnClickListener { v -> onSettingsClick(activity, v) }
    }

    fun removeFromWindow() {
        try {
            windowManager?.removeView(this)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        isAttached = false
    }

    companion object PermissionMissingController {
        private const val tag = "CannotCompletePermissionView"

        private var instance: CannotCompleteView? = null

        private fun onCloseClick(v: View) {
            PermissionMissingController.dismiss()
        }

        private fun onSettingsClick(activity: Activity, v: View) {
            // The overlay is removed before settings open, so it does not cover them.
            PermissionMissingController.dismiss()
            try {
                // If no activity handles this intent, startActivity throws and the general
                // settings list is tried next.
                val action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val intent = Intent(action, Uri.fromParts("package", activity.packageName, null))
                // NEW_TASK lets the settings screen start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } catch (t: Throwable) {
                // Fall back to the general application settings screen
                try {
                    val action = "android.settings.APPLICATION_SETTINGS"
                    val intent = Intent(action)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (t: Throwable) {
                    // Both settings screens failed to open, so the error text is shown to the
                    // user.
                    MessageUtils.showMessage(t.localizedMessage)
                }
            }
        }

        fun show(activity: Activity, currentPermission: PermissionBean) {
            try {
                // Construction errors are only logged; an overlay still shown is removed first.
                dismiss()
                instance = CannotCompleteView(activity, activity, currentPermission)
            } catch (t: Throwable) {
                LogUtils.e(tag, "show Throwable = $t")
            }
        }

        fun dismiss() {
            try {
                instance?.removeFromWindow()
                instance = null
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

}
