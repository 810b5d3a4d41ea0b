/*
 * Shows a message in one reused alert dialog with a confirm button, placed in a system overlay
 * window so it can appear outside the app's own screens. A lazily made shared instance holds the
 * dialog, its message view and a text buffer. showToast builds the dialog on first use and sets
 * the text, while hideToast dismisses and drops it so the next show rebuilds it.
 */
package com.briteto.p4bu.ii.lib.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.briteto.p4bu.R;

public class ToastUtil {
    private static ToastUtil mToastUtil;

    private Dialog mDialog;
    private TextView mView;
    private StringBuilder builder = new StringBuilder();

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        if (mToastUtil == null) {
            mToastUtil = new ToastUtil();
        }
        return mToastUtil;
    }

    public synchronized void hideToast() {
        //清空消息内容
        builder.setLength(0);
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public synchronized void showToast(Context context, String message, boolean exitDismiss) {
        // Clearing first means each call shows only its own message plus a newline.
        builder.setLength(0);
        builder.append(message + "\n");
        if (mDialog == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.tips_title);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_tips, null);
            mView = view.findViewById(R.id.message);
            dialogBuilder.setView(view);
            dialogBuilder.setPositiveButton(R.string.sure, null);
            mDialog = dialogBuilder.create();
            //系统弹窗
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }

        if (exitDismiss) {
            mDialog.setOnDismissListener(dialog -> {
                LogUtils.w("ToastUtil", "App normal exit.");
                System.exit(0);
            });
        } else {
            // The dialog is reused, so clearing the listener stops an earlier exit request from
            // ending the app.
            mDialog.setOnDismissListener(null);
        }
        mView.setText(builder.toString());
        mDialog.show();
    }
}
