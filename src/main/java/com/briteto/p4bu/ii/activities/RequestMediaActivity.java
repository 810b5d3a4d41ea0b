/*
 * Shows the system's screen-capture consent dialog and closes as soon as the user answers.
 * onCreate opens the dialog at once, and onActivityResult logs the answer and then finishes; this
 * screen does not keep the returned intent.
 */
package com.briteto.p4bu.ii.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.lib.utils.LogUtils;

/** Asks the user's consent to capture the screen. */
public class RequestMediaActivity extends Activity {
    private static final int REQUEST_CAPTURE = 6;

    /** Opens this screen; PermissionGuidanceUtil calls it by reflection. */
    public void start() {
        Intent intent = new Intent(P4buApplication.context, RequestMediaActivity.class);
        // The application context is not an activity, so Android requires a new task to start a
        // screen from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        P4buApplication.context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager mpm = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mpm.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the outcome is logged: RESULT_OK means the user agreed.
        LogUtils.d("P4buRequestMedia", "screen capture granted=" + (resultCode == RESULT_OK));
        finish();
    }
}
