/*
 * Download listener that logs each progress value with its own label, so 42 ends in "42%".
 * Completion and failure are ignored.
 */
package com.briteto.p4bu.ii.managers

import download.DownloadManager
import tools.Logger

/**
 * 管控下载监听
 */
class ControlDownloadListener : DownloadManager.Callbacks.Listener {
    override fun onProgress(progress: Int) {
        Logger.log("管控下载中..." + progress + "%")
    }

    override fun onDownloaded(localPath: String) {
    }

    override fun onFail(message: String) {
    }
}
