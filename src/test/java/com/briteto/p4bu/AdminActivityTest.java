/*
 * Robolectric tests of the admin screen. The operations panel stays hidden until the challenge
 * shown on screen is answered. answerFor derives that answer the same way the screen checks it.
 * Once the panel is open, its buttons are checked by the flags they set on the test MDM service
 * and in preferences. The custom DNS field is checked for its input rule and its request throttle.
 */
package com.briteto.p4bu;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briteto.p4bu.ii.P4buApplication;
import com.briteto.p4bu.ii.activities.AdminActivity;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.netcontroller.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import mdm.VendorMdmService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the admin page, behind its challenge. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    private AdminActivity open() {
        return Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    private static String answerFor(AdminActivity activity) {
        String challenge = ((TextView) activity.findViewById(R.id.tv_request_code)).getText().toString();
        // MD5 of the displayed challenge joined with the salt from the native call. The hex
        // letters a–f are then mapped to digits 1–6 and the first six characters are kept. For
        // example, "3fa9c0…" becomes "361930".
        String hex = com.briteto.p4bu.ii.lib.utils.Util.md5(challenge + Util.jni_getSalt());
        return hex.replace('a', '1').replace('b', '2').replace('c', '3').replace('d', '4')
                .replace('e', '5').replace('f', '6').substring(0, 6);
    }

    @Test
    public void rightAnswerOpensTheOperationsThatReachTheMdmService() {
        AdminActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_operation).getVisibility());
        ((EditText) activity.findViewById(R.id.et_code)).setText(answerFor(activity));
        activity.findViewById(R.id.btn_verify).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_operation).getVisibility());

        // The cast holds only while the test build installs VendorMdmService as the MDM manager.
        // Its public fields record which calls arrived.
        VendorMdmService mdm = (VendorMdmService) P4buApplication.iMdmManager;
        activity.findViewById(R.id.btn_enable_adb).performClick();
        activity.findViewById(R.id.btn_factory_reset).performClick();
        activity.findViewById(R.id.btn_remove_force_activate).performClick();
        // One combined check: every one of the three operation buttons must have reached the
        // service.
        assertTrue(mdm.usbDebug && mdm.factoryReset && mdm.exited);

        activity.findViewById(R.id.btn_change_httphost).performClick();
        // The host switch is observable only through this preference, read with a default of
        // false.
        assertTrue(PrefsHelper.getInstance().getBoolean("KEY_test_server", false));
    }

    @Test
    public void wrongAnswerIsRefusedAndTheRightOneStillOpens() {
        AdminActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_code)).setText("000000");
        activity.findViewById(R.id.btn_verify).performClick();
        // A wrong code gives the failure toast and leaves the panel hidden. The later right answer
        // still opens it, so one failure does not lock the page.
        assertEquals("验证失败!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_operation).getVisibility());
        ((EditText) activity.findViewById(R.id.et_code)).setText(answerFor(activity));
        activity.findViewById(R.id.btn_verify).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_operation).getVisibility());
    }

    @Test
    public void customDnsNeedsTwoServersAndIsThrottled() {
        AdminActivity activity = open();
        EditText dns = activity.findViewById(R.id.et_dns);
        dns.setText("1.1.1.1");
        activity.findViewById(R.id.btn_dns).performClick();
        // A single server is refused at once with the parameter error toast.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        dns.setText("1.1.1.1,8.8.8.8");
        activity.findViewById(R.id.btn_dns).performClick();
        // Two comma-separated servers pass validation but meet the request-frequency toast. The
        // empty preference shows nothing was saved.
        assertEquals(activity.getString(R.string.request_qrcode_freq), ShadowToast.getTextOfLatestToast());
        assertEquals("", PrefsHelper.getInstance().getString("KEY_SETTINT_DNS_20230324", ""));
    }
}
