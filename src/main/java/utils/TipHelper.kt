package utils

import androidx.annotation.StringRes
import com.briteto.p4bu.common.utils.ToastUtils

/** Tips UpdateMngr shows while it checks and installs. */
object TipHelper {
    fun showText(message: String?) = ToastUtils.show(message)
    fun showTextRes(@StringRes res: Int) = ToastUtils.showRes(res)
}
