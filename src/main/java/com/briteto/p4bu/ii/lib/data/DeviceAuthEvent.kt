/*
 * Event holding a request state: REQ_BEGIN (0) by default, or REQ_END (1).
 */
package com.briteto.p4bu.ii.lib.data

class DeviceAuthEvent(var reqState: Int = REQ_BEGIN) {
    companion object {
        /**
         * 请求状态
         */
        const val REQ_BEGIN = 0
        const val REQ_END = 1
    }
}
