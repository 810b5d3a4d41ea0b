package com.briteto.p4bu.ii.services

import android.accessibilityservice.AccessibilityService
import android.view.accessibility.AccessibilityEvent

/** The app's accessibility service; the permission guidance checks that it is enabled. */
class MyAccessibilityService : AccessibilityService() {
    override fun onAccessibilityEvent(event: AccessibilityEvent) {}

    override fun onInterrupt() {}
}
