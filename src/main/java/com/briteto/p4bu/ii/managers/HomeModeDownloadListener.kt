/*
 * Download listener that writes each progress value, such as 7, to the log as "7%" after its
 * label. Completion and failure are ignored.
 */
package com.briteto.p4bu.ii.managers

import download.DownloadManager
import tools.Logger

/**
 * 在家模式下载监听
 */
class HomeModeDownloadListener : DownloadManager.Callbacks.Listener {
    override fun onProgress(progress: Int) {
        Logger.log("在家模式桌面下载中..." + progress + "%")
    }

    override fun onDownloaded(localPath: String) {
    }

    override fun onFail(message: String) {
    }
}
