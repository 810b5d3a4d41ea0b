package com.briteto.p4bu.ii.lib.data

/** A named notice between screens, e.g. "msg:update_DeviceAdmin". */
class MessageEvent(val id: String) {
    override fun toString() = "MessageEvent($id)"
}

/** A package was installed or replaced. */
class PackageEvent(val packageName: String)

/** The recent-apps key was pressed. */
class RecentAppsEvent

/** The licence check has a new answer. */
class UpdateEvent
