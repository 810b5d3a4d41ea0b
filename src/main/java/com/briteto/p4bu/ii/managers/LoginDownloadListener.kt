/*
 * Download listener that logs progress as a labelled percentage, for example 100 ends in "100%".
 * It ignores completion and failure.
 */
package com.briteto.p4bu.ii.managers

import download.DownloadManager
import tools.Logger

/**
 * 登录下载监听
 */
class LoginDownloadListener : DownloadManager.Callbacks.Listener {
    override fun onProgress(progress: Int) {
        Logger.log("登录下载中..." + progress + "%")
    }

    override fun onDownloaded(localPath: String) {
    }

    override fun onFail(message: String) {
    }
}
