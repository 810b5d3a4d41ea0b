package helpers

import android.content.Context
import com.briteto.p4bu.ii.lib.utils.PrefsHelper

object LoginGuard {
    /** Login is not offered once the device has left management. */
    fun isLoginBlocked(context: Context): Boolean =
        PrefsHelper.getInstance().getBoolean("exit_mdm", false)
            || PrefsHelper.getInstance().getBoolean("device_relieve_mdm", false)
}
