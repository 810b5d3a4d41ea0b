package com.briteto.p4bu.ii.services

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent
import com.briteto.p4bu.ii.lib.data.RecentAppsEvent
import org.greenrobot.eventbus.EventBus

/** Tells the screens when the user opens the recent apps. */
class MyAccessibilityService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            && event.packageName?.toString() == "com.android.systemui"
        ) {
            EventBus.getDefault().post(RecentAppsEvent())
        }
    }

    override fun onInterrupt() {}
}
