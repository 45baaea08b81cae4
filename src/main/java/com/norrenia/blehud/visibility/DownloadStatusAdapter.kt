package com.norrenia.blehud.visibility

import com.dorbevan.aibase.common.Logger
import com.dorbevan.lanrovio.download.DownloadInfo
import com.dorbevan.lanrovio.download.DownloadListener

/**
 * Logs each of its eight download-listener callbacks under one tag and does nothing else, so an
 * open subclass can override just the events it handles.
 */
open class DownloadStatusAdapter : DownloadListener {
    companion object {
        /**
         * The tag text differs from the class name, so log searches must use this string.
         */
        const val TAG = "DownloadStatusCallbackAdapter"
    }

    override fun onUnzipStart() {
        Logger.log(TAG, "onUnzipStart")
    }

    override fun onDownloadStart() {
        Logger.log(TAG, "onDownloadStart")
    }

    override fun onUnzipFinished(info: DownloadInfo?) {
        Logger.log(TAG, "onUnzipFinished:$info")
    }

    override fun onMD5ValidationFinish() {
        Logger.log(TAG, "onMD5ValidationFinish")
    }

    override fun onDownloadFinished() {
        Logger.log(TAG, "onDownloadFinished")
    }

    /**
     * A null info prints as "null" through the string template.
     */
    override fun onError(info: DownloadInfo?, errorCode: Int) {
        Logger.log(TAG, "onError:$info errorCode:$errorCode")
    }

    /**
     * Only total and current are logged here; info is not printed.
     */
    override fun onUnzipProgress(info: DownloadInfo?, total: Long, current: Long) {
        Logger.log(TAG, "onUnzipProgress unzip total:$total current:$current")
    }

    override fun onDownloadProgress(info: DownloadInfo?, total: Long, current: Long) {
        Logger.log(TAG, "onDownloadProgress unzip total:$total current:$current")
    }
}
