/*
 * Background service that, on each start, collects whichever app log files exist, packs them into
 * one zip in the external cache directory and uploads it as feedback. createFeedbackZip builds the
 * file list and resets the zip on the calling thread, then hands zipping to BackgroundExecutor.
 * ZipUploader's success callback calls sendZipRequest, which posts the zip through
 * NetworkRequestSender. A failure at either stage shows a long toast; a successful upload posts
 * the response data as a logger event.
 */
package com.norrenia.blehud.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.dorbevan.aibase.AiBase
import com.dorbevan.aibase.common.BackgroundExecutor
import com.dorbevan.aibase.common.FileUtils2
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.common.logger.LoggerFiles
import com.dorbevan.aibase.encrypt.ZipUploader
import com.dorbevan.aibase.http.http.NetworkRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.aibase.toast.ToastUtil
import com.norrenia.blehud.net.FeedbackRequest
import com.norrenia.blehud.net.FeedbackResponse
import java.io.File
import java.io.IOException

class UpLoadLog : Service() {
    private val zipFileName = "feedback.zip"
    private val logTag = "logUpload"
    /**
     * Binding is not supported; the service is only started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Every start command rebuilds and resends the zip, so starting the service twice uploads
     * twice.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createFeedbackZip()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 创建 zip 包
     */
    private fun createFeedbackZip() {
        // Four logs are built from the FileUtils2.getLogDir path; the fifth comes from LoggerFiles
        // and may be null.
        val aiLogFile: File = File(
            FileUtils2.getLogDir(
                AiBase.getInst().context
            )
                .toString() + File.separator + "AILog.txt"
        )
        val eventLogFile: File = File(
            FileUtils2.getLogDir(
                AiBase.getInst().context
            )
                .toString() + File.separator + "/AIEVTLOG.txt"
        )
        val logHttpFile: File = File(
            FileUtils2.getLogDir(
                AiBase.getInst().context
            )
                .toString() + File.separator + "HttpLog.txt"
        )
        val hudLogFile: File = File(
            FileUtils2.getLogDir(
                AiBase.getInst().context
            )
                .toString() + File.separator + "HUDLog.txt"
        )
        val logFile =
            LoggerFiles.getLogFile(AiBase.getInst().context)

        // Only files that exist are added, so missing logs are skipped and the list may end up
        // empty.
        val fileList: MutableList<File> = ArrayList()

        if (aiLogFile.exists()) {
            fileList.add(aiLogFile)
        }

        if (eventLogFile.exists()) {
            fileList.add(eventLogFile)
        }

        if (logHttpFile.exists()) {
            fileList.add(logHttpFile)
        }

        if (logFile != null && logFile.exists()) {
            fileList.add(logFile)
        }

        if (hudLogFile.exists()) {
            fileList.add(hudLogFile)
        }


        // Names of the four fixed files are logged whether or not they exist; the LoggerFiles
        // entry is logged only when present.
        Log.d(logTag, "createFeedBackZip: 2: " + aiLogFile.name)
        Log.d(logTag, "createFeedBackZip: 3: " + eventLogFile.name)
        Log.d(logTag, "createFeedBackZip: 5: " + logHttpFile.name)
        Log.d(logTag, "createFeedBackZip: 6: " + hudLogFile.name)
        if (logFile != null && logFile.exists()) Log.d(
            logTag, "createFeedBackZip: 4: " + logFile.name
        )

        // With no log files at all, nothing is zipped or uploaded and the user gets no message.
        if (fileList.size > 0) {
            val zipPath = externalCacheDir.toString() + File.separator + zipFileName
            val zipFile = File(zipPath)
            // A zip left by an earlier start is removed so the archive starts empty; a
            // createNewFile IOException is only printed and the upload still goes ahead.
            if (zipFile.exists()) zipFile.delete()
            try {
                zipFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Zipping and upload run off the thread that called onStartCommand, which for a
            // Service is the main thread.
            BackgroundExecutor.getInstance().execute(object : Runnable {
                override fun run() {
                    ZipUploader.uploadFiles(
                        zipFile,
                        fileList,
                        object : FileUtils2.ZipCallback {
                            override fun onSuccess() {
                                Log.d(logTag, "onSuccess: createFeedBackZip")
                                // The request is sent only from the zip success callback, so it is
                                // built after ZipUploader reports the archive done.
                                sendZipRequest(zipFile)
                            }

                            override fun onError() {
                                Log.d(logTag, "onError: createFeedBackZip")
                                ToastUtil.postLong("日志文件处理出错，请稍后再试")
                            }
                        })
                }
            })
        }
    }

    /**
     * 上传 zip 包
     */
    private fun sendZipRequest(file: File) {
        Log.d(logTag, "sendZipRequest: " + file.getName())
        // The service itself is passed as the context for building the request.
        val uploadResultRequest = FeedbackRequest(file, this)
        NetworkRequestSender.sendRequest(uploadResultRequest,
            object : ResultCallback<FeedbackResponse>() {
                override fun onSuccess(response: FeedbackResponse, isCache: Boolean) {
                    // Response data is forwarded as a "SetFeedbackView" event to subscribers of
                    // that event.
                    Logger.postEvent("SetFeedbackView", response.data)
                }

                // The integer error code is ignored; every failure shows the same network toast.
                override fun onError(e: Int) {
                    Log.d("ResponseHandler", "onFailure: ")
                    ToastUtil.postLong("网络不给力，请稍后再试")
                }
            })
    }

    companion object
}
