package com.briteto.p4bu.log.uselog

/** What a use-log line records. */
enum class DeviceUseType {
    PowerOn, AccountSyncAdapter, Fixes, Update, Permission
}
