/*
 * Stores the given channel, or GENERAL when it is null.
 */
package com.briteto.p4bu.ii

import com.briteto.p4bu.ii.lib.utils.PrefsHelper

object ChannelConfig {
    fun setChannel(channel: String?) {
        PrefsHelper.getInstance().putString("channel", channel ?: "GENERAL")
    }
}
