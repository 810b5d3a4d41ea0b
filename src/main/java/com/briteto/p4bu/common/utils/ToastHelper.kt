/*
 * Forwards named toast calls to ToastUtils. showShort and showMessage behave the same, and only
 * showLong uses Toast.LENGTH_LONG.
 */
package com.briteto.p4bu.common.utils

import android.widget.Toast
import androidx.annotation.StringRes

object ToastHelper {
    fun showLong(message: String?) = ToastUtils.post(message, Toast.LENGTH_LONG)
    fun showShort(message: String?) = ToastUtils.show(message)
    fun showMessage(message: String?) = ToastUtils.show(message)
    fun showResource(@StringRes res: Int) = ToastUtils.showRes(res)
}
