package com.briteto.p4bu.ii.managers

import com.briteto.p4bu.ii.P4buApplication
import com.briteto.p4bu.ii.activities.DeviceAuthActivity

/**
 * 确认管控
 */
fun checkAuthorityTaskA() = DeviceAuthActivity.checkAuthority(
    P4buApplication.context
)
