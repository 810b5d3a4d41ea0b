/*
 * handle accepts any Throwable and discards it with no effect.
 */
package com.briteto.p4bu.ii.managers

object UpdateMngrErrorHandler {
    fun handle(it: Throwable) {
        // 错误在此忽略
    }
}
