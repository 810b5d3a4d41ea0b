package tracker

import android.app.Activity
import java.lang.ref.WeakReference

/** Which screen is in front and whether it has the focus. */
object ActivityStateTracker {
    private var current: WeakReference<Activity>? = null
    var hasFocus = false
        private set

    fun onResume(activity: Activity) {
        current = WeakReference(activity)
    }

    fun onPause(activity: Activity) {
        if (current?.get() === activity) current = null
    }

    fun onWindowFocusChanged(hasFocus: Boolean, activity: Activity) {
        if (current?.get() === activity) this.hasFocus = hasFocus
    }
}
