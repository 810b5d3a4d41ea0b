/*
 * Download listener that only logs progress, as a labelled percentage; completion and failure
 * callbacks are left empty and do nothing.
 */
package com.briteto.p4bu.ii.managers

import download.DownloadManager
import tools.Logger

/**
 * 中间桌面下载监听
 */
class MiddleDesktopDownloadListener : DownloadManager.Callbacks.Listener {
    override fun onProgress(progress: Int) {
        Logger.log("中间桌面下载中..." + progress + "%")
    }

    override fun onDownloaded(localPath: String) {

    }

    override fun onFail(message: String) {

    }
}
