/*
 * Robolectric tests for the super control settings and the guides they open. The settings page
 * lets its options through only while the control_paused pref is true, and otherwise refuses them
 * with a toast. The chosen guide opens in SimpleSettingsSingleSubActivity, and the "bean" extra
 * names which fragment it shows. The phone guide builds its step text from the brand and the ADB
 * setting when it opens. It reacts to a device-admin update event posted on the default EventBus.
 */
package com.briteto.p4bu;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.briteto.p4bu.ii.lib.data.MessageEvent;
import com.briteto.p4bu.ii.lib.utils.PrefsHelper;
import com.briteto.p4bu.ii.receivers.AdminReceiver;
import com.briteto.p4bu.permissionguidance.model.PermissionGuidanceUtil;
import com.briteto.p4bu.setting.activity.SimpleSettingsActivity;
import com.briteto.p4bu.setting.activity.SimpleSettingsSingleSubActivity;
import com.briteto.p4bu.setting.fragments.SuperControlPcFragment;
import com.briteto.p4bu.setting.fragments.SuperControlPhoneFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the super control guides. */
@RunWith(RobolectricTestRunner.class)
public class SuperControlTest {
    /**
     * Opens the guide screen with the given bean extra, which selects the fragment placed in
     * fragment_container.
     */
    private SimpleSettingsSingleSubActivity openGuide(String bean) {
        Intent intent = new Intent().putExtra("bean", bean);
        return Robolectric.buildActivity(SimpleSettingsSingleSubActivity.class, intent).setup().get();
    }

    @Test
    public void pausedControlOpensTheChosenGuideInItsScreen() {
        // The options open a guide only while control is paused.
        PrefsHelper.getInstance().putBoolean("control_paused", true);
        SimpleSettingsActivity settings = Robolectric.buildActivity(SimpleSettingsActivity.class).setup().get();
        settings.findViewById(R.id.pc_item).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        // The intent started by the tap is reused, so the guide gets exactly the extras that the
        // settings page put in it.
        SimpleSettingsSingleSubActivity guide = Robolectric.buildActivity(SimpleSettingsSingleSubActivity.class, next).setup().get();
        assertEquals("电脑开启超级管控", guide.getTitle().toString());
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SuperControlPcFragment);
    }

    @Test
    public void optionsAreRefusedWhileControlRuns() {
        SimpleSettingsActivity settings = Robolectric.buildActivity(SimpleSettingsActivity.class).setup().get();
        settings.findViewById(R.id.phone_item).performClick();
        assertEquals("请先在家长端暂停管控，才能进行下一步", ShadowToast.getTextOfLatestToast());
        // Refused options start no activity.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void skipTogglesOnlyWhilePaused() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleSettingsActivity settings = Robolectric.buildActivity(SimpleSettingsActivity.class).setup().get();
        // While control runs, the skip tap changes nothing.
        settings.findViewById(R.id.skip_item).performClick();
        assertFalse(PermissionGuidanceUtil.getInstance().getSkip_app_super_mdm());
        PrefsHelper.getInstance().putBoolean("control_paused", true);
        settings.findViewById(R.id.skip_item).performClick();
        assertTrue(PermissionGuidanceUtil.getInstance().getSkip_app_super_mdm());
        // After the toggle while paused, the skip title is shown in the white text colour.
        assertEquals(context.getColor(R.color.text_white), ((TextView) settings.findViewById(R.id.skip_title)).getCurrentTextColor());
    }

    @Test
    public void phoneStepsFollowBrandAndUsbDebugging() {
        // Fixes the brand before the guide opens, because the step text is chosen from Build.BRAND
        // at that time.
        ShadowBuild.setBrand("Xiaomi");
        SimpleSettingsSingleSubActivity guide = openGuide("supercontrolphone");
        String off = ((TextView) guide.findViewById(R.id.tv_step_two)).getText().toString();
        // With ADB unset, step two ends with the unfinished marker.
        assertTrue(off.endsWith("【未完成】"));
        Settings.Global.putInt(guide.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        // The step text is built when the guide opens, so a new guide is needed to see the ADB
        // change.
        guide = openGuide("supercontrolphone");
        String on = ((TextView) guide.findViewById(R.id.tv_step_two)).getText().toString();
        assertTrue(on.contains("打开《USB调试(安全设置)》"));
        assertTrue(on.endsWith("【USB调试已打开,请检查《USB调试(安全设置)》打开】"));
    }

    @Test
    public void becomingOwnerShowsSuccessAndClosesTheTask() {
        SimpleSettingsSingleSubActivity guide = openGuide("supercontrolphone");
        assertTrue(guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SuperControlPhoneFragment);
        DevicePolicyManager dpm = (DevicePolicyManager) guide.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Device owner has to be set before the event is posted, because the handler checks
        // ownership when it receives it.
        shadowOf(dpm).setDeviceOwner(new ComponentName(guide, AdminReceiver.class));
        // The phone guide subscribes to this message on the default bus. Receiving it makes the
        // guide show the success toast and finish.
        EventBus.getDefault().post(new MessageEvent("msg:update_DeviceAdmin"));
        assertEquals("超级管控激活成功，请继续后面的步骤", ShadowToast.getTextOfLatestToast());
        assertTrue(guide.isFinishing());
    }
}
