/*
 * Forwards every call to ToastUtils: the three String overloads behave alike, as do the two
 * resource-id ones.
 */
package message

import androidx.annotation.StringRes
import com.briteto.p4bu.common.utils.ToastUtils

/** Short messages to the user. */
object Logger {
    @JvmStatic fun showText(message: String?) = ToastUtils.show(message)
    @JvmStatic fun showText(@StringRes res: Int) = ToastUtils.showRes(res)
    @JvmStatic fun showMessage(message: String?) = ToastUtils.show(message)
    @JvmStatic fun showMessageRes(@StringRes res: Int) = ToastUtils.showRes(res)
    @JvmStatic fun show(message: String?) = ToastUtils.show(message)
}
