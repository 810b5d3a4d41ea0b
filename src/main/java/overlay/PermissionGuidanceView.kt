package overlay

import accessibility.AccessibilityServiceHolder
import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import app.resources.R
import com.briteto.p4bu.common.utils.CommonUtils
import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.lib.utils.PermissionUtils
import com.briteto.p4bu.permissionguidance.activity.SetPermissionActivity
import com.briteto.permissionguidance.bean.PermissionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import strings.getLabel

/**
 * Overlay that names a permission and offers to open its setup screen. reSetPermission is expected
 * to match a PermissionBean constant name.
 */
class PermissionGuidanceView(context: Context, reSetPermission: String) : RelativeLayout(context) {

    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var isAttached: Boolean = false

    init {
        initView(context, reSetPermission)
    }

    fun initView(context: Context, reSetPermission: String) {
        val service = Context.WINDOW_SERVICE
        // Safe cast: if the service is not a WindowManager, nothing is inflated or shown.
        windowManager = context.getSystemService(service) as? WindowManager
        if (windowManager == null) {
            return
        }

        LayoutInflater.from(P4buApplication.wrapContext(context)).inflate(R.layout.permisstion_guidance_alert, this)

        val layoutParams = WindowManager.LayoutParams()
        this.layoutParams = layoutParams

        // An accessibility service can use TYPE_ACCESSIBILITY_OVERLAY without the
        // draw-over-other-apps permission. TYPE_APPLICATION_OVERLAY needs that permission, or
        // addView throws.
        if (context is AccessibilityService) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        }

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        // Follows sensor rotation, unlike the portrait-only dialogs.
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        layoutParams.gravity = Gravity.CENTER
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or WindowManager.LayoutParams.FLAG_FULLSCREEN
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
        windowManager!!.addView(this, layoutParams)
        isAttached = true

        try {
            // If valueOf rejects the name, the catch below uses the raw string as the title.
            PermissionBean.valueOf(reSetPermission).also {
                findViewById<TextView>(R.id.txt_dialog_title)?.text =
                    "${getLabel(R.string.permission_title)}:${it.label()}"

                // These two permissions can only be granted when declared in the manifest. Without
                // them the send button just closes the overlay.
                if ((it == PermissionBean.sms_read && !PermissionUtils.hasPermissionInManifest(android.Manifest.permission.READ_SMS)) ||
                    (it == PermissionBean.phone_call_log && !PermissionUtils.hasPermissionInManifest(android.Manifest.permission.READ_CALL_LOG))
                ) {
                    findViewById<TextView>(R.id.txt_dialog_message)?.text =
                        "The current version does not support this feature."
                    findViewById<Button>(R.id.btn_dialog_send)?.setOnClickListener { v ->
                        onCloseClick(
                            v
                        )
                    }
                } else {
                    findViewById<TextView>(R.id.txt_dialog_message)?.text = ""
                    findViewById<Button>(R.id.btn_dialog_send)?.setOnClickListener { v ->
                        onSendCommandClick(reSetPermission, v)
                    }
                }

            }
        } catch (t: Throwable) {
            // Fallback for a name that is not a PermissionBean. The send button only dismisses.
            findViewById<TextView>(R.id.txt_dialog_title)?.text =
                "${getLabel(R.string.permission_title)}:${reSetPermission}"
            findViewById<TextView>(R.id.txt_dialog_message)?.text = ""
            findViewById<Button>(R.id.btn_dialog_send)?.setOnClickListener { v ->
                onRetryClick(v)
            }
        }

        findViewById<Button>(R.id.btn_dialog_dismiss)?.setOnClickListener { v -> onDismissClick(v) }
    }

    fun removeFromWindow() {
        try {
            windowManager?.removeView(this)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        isAttached = false
    }

    companion object PermissionGuidanceController {
        private var instance: PermissionGuidanceView? = null

        private fun onCloseClick(v: View) {
            PermissionGuidanceController.dismiss()
        }

        private fun onSendCommandClick(reSetPermission: String, v: View) {
            // The overlay is dismissed before the activity starts, so it does not cover the setup
            // screen.
            PermissionGuidanceController.dismiss()
            SetPermissionActivity.start(P4buApplication.appContext, reSetPermission, "CommandMngr alert sendCommand = $reSetPermission")
        }

        private fun onRetryClick(v: View) {
            PermissionGuidanceController.dismiss()
        }

        private fun onDismissClick(v: View) {
            PermissionGuidanceController.dismiss()
        }

        fun show(needAlert: String, reSetPermission: String) {
            // Strict parse: only the exact lowercase "true" shows the overlay. "True", "1" or an
            // empty string fall through to the paths below.
            if (needAlert.toBooleanStrictOrNull() == true) {
                MainScope().launch(Dispatchers.Main) {
                    dismiss()
                    try {
                        // Prefers the accessibility service context, so the accessibility overlay
                        // type is used when possible.
                        instance = if (AccessibilityServiceHolder.instance != null) {
                            PermissionGuidanceView(AccessibilityServiceHolder.instance!!, reSetPermission)
                        } else {
                            PermissionGuidanceView(P4buApplication.appContext, reSetPermission)
                        }
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
                return
            }
            // An empty name turns on the permission check instead of opening a specific setup
            // screen.
            if (reSetPermission.isEmpty()) {
                CommonUtils.setPermissionCheck(P4buApplication.appContext, true, "CommandMngr CMD_PERMISSION_CHECK_ON")
                return
            }
            // When no alert is requested, the setup screen opens directly.
            SetPermissionActivity.start(P4buApplication.appContext, reSetPermission, "CommandMngr sendCommand = $reSetPermission")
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
