package overlay

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import app.resources.R
import com.briteto.p4bu.ii.P4buApplication
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.StringRes

/**
 * Full-screen overlay asking the user to agree; its confirm button unlocks only after a countdown.
 * With a null context nothing is inflated or added to a window.
 */
class AgreementConfirmView(context: Context?, private val onConfirm: (() -> Unit)?) : RelativeLayout(context)
{
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var isAttached: Boolean = false

    init {
        if (context != null) {
            initView(context)
        }
    }

    fun initView(context: Context) {
        // Inflation happens before the window lookup, so the view has its children even if no
        // window manager is found.
        LayoutInflater.from(P4buApplication.wrapContext(context)).inflate(R.layout.agreement_confirmation_dialog, this)

        val service = Context.WINDOW_SERVICE
        windowManager = context.getSystemService(service) as WindowManager
        if (windowManager == null) {
            return
        }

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
        layoutParams.flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        or WindowManager.LayoutParams.FLAG_FULLSCREEN
                        or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
        // FLAG_NOT_FOCUSABLE keeps key input, including Back, away from this window, and
        // FLAG_NOT_TOUCH_MODAL passes outside touches to the windows behind.
        windowManager!!.addView(this, layoutParams)
        isAttached = true

        // The confirm button stays disabled until the countdown has run out
        val remainingCountdown = Ref.IntRef()
        // Example: the button reads "(4)", then "(3)", "(2)" and "(1)" a second apart, and is
        // enabled after about four seconds.
        remainingCountdown.element = 4
        val confirmButton: Button = findViewById(R.id.btn_dialog_send)


        confirmButton.alpha = 0.5f
        confirmButton.text = "${StringRes.get(R.string.agreement_confirm)}(${remainingCountdown.element})"

        confirmButton.isEnabled = false

        // The first tick comes after one second, then one every second. The task runs on the
        // Timer's own thread, not the main thread.
        Timer().schedule(CountdownTask(remainingCountdown, confirmButton), 1 * 1000L, 1 * 1000L)

        val closeButton: Button? = findViewById(R.id.btn_dialog_dismiss)
        closeButton?.setOnClickListener { v -> onCloseClick(v) }
        confirmButton.setOnClickListener { v -> onConfirmClick(this, v) }
    }

    fun removeFromWindow() {
        try {
            // removeView throws if the view is not attached. The error is only printed, so
            // isAttached is reset either way.
            windowManager?.removeView(this)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        isAttached = false
    }

    companion object AgreementConfirmController {
        private const val tag = "AgreementConfirmView"

        private var instance: AgreementConfirmView? = null

        private fun onConfirmClick(view: AgreementConfirmView, v: View) {
            AgreementConfirmController.dismiss()
            view.onConfirm?.invoke()
        }

        private fun onCloseClick(v: View) {
            AgreementConfirmController.dismiss()
        }

        fun show(context: Activity, onConfirm: (() -> Unit)?) {
            // Waits 200 ms off the main thread, then builds the view on Main, where window and
            // view calls must run.
            MainScope().launch(Dispatchers.IO) {
                delay(200)
                withContext(Dispatchers.Main) {
                    // Removes any previous dialog so that instance holds at most one.
                    dismiss()
                    try {
                        // If construction throws, instance stays null from the dismiss above.
                        instance = AgreementConfirmView(context, onConfirm)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }
            }
        }

        fun dismiss() {
            try {
                instance?.removeFromWindow()
                // removeFromWindow catches its own errors, so the reference is always cleared
                // here.
                instance = null
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }


    /**
     * Counts down a counter shared through IntRef, so initView and the task see the same value.
     */
    class CountdownTask(private val remainingCountdown: Ref.IntRef, private val confirmButton: Button) : TimerTask() {
        override fun run() {
            remainingCountdown.element--
            confirmButton.post {
                updateCountdown()
            }
        }

        private fun updateCountdown() {
            if (remainingCountdown.element > 0) {
                confirmButton.alpha = 0.5f
                confirmButton.text = "${StringRes.get(R.string.agreement_confirm)}(${remainingCountdown.element})"
                confirmButton.isEnabled = false
            } else {
                confirmButton.alpha = 1.0f
                confirmButton.text = StringRes.get(R.string.agreement_confirm)
                confirmButton.isEnabled = true
                // Stops further ticks once the button is enabled. Because the check is "> 0", a
                // counter that has dropped below zero still leaves the button enabled.
                cancel()
            }
        }

    }


}
