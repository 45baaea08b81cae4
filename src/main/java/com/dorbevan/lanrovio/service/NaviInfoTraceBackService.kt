/*
 * Replays recorded HUD send commands over Bluetooth as a bound service. Binding with TYPE and PATH
 * extras reads the log file and keeps lines containing ">>>send>>>". Each line becomes a Command
 * holding three things: the bracketed payload with whitespace removed, the gap in milliseconds
 * since the previous send line, and the text after the marker. A coroutine then sends the commands
 * in order, waiting either the recorded gap or a fixed second, and passes each body to
 * logListener.
 */
package com.dorbevan.lanrovio.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log
import com.dorbevan.aibase.common.Logger
import com.norrenia.blehud.BluetoothHudManager
import com.dorbevan.lanrovio.file.isExistingFile
import java.io.BufferedReader
import java.io.FileReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

class NaviInfoTraceBackService : Service() {
    val TAG = "TraceBackService"
    private val defaultLogPath = "/track/HUDLog.txt"
    lateinit var hudLogPath: String
    private var context: Context? = null

    interface OnLogListener{
        fun onLog(log: String)
    }
    var logListener: OnLogListener?=null
    private var isFixedType = false

    /**
     * Both extras are cast to non-null String, so binding throws if either is absent.
     */
    private fun parseIntent(intent: Intent): Pair<String, String> {
        val type = intent.getStringExtra("TYPE") as String
        val path = intent.getStringExtra("PATH") as String
        return Pair(type, path)
    }
    override fun onCreate() {
        super.onCreate()
        context = this
    }

    override fun onBind(intent: Intent?): IBinder? {
        intent?.let {
            val (type, path) = parseIntent(it)
            // Any TYPE other than "FIXED" replays using the recorded gaps.
            isFixedType = type == "FIXED"
            hudLogPath = path
            // Runs on the binding thread before the replay launches; if the file does not exist,
            // commands keeps its previous contents.
            loadCommands()
            commandScope.launch {
                val asyncJob = scope.async {
                    // The first exception ends the replay at the failing command, and later
                    // commands are skipped.
                    try {
                        for (command in commands) {
                            delay(delayOf(command))
                            Logger.d(TAG, "sending:${command}")
                            BluetoothHudManager.getInstance().send(command.commandData)
                            logListener?.onLog(command.commandBody)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                asyncJob.await()
            }
        }
        return binder
    }
    var commands = mutableListOf<Command>()
        private set

    private fun loadCommands() {
        if(hudLogPath.isExistingFile()) {
            commands = BufferedReader(FileReader(hudLogPath)).readLines()
                .filter {
                    it.contains(">>>send>>>")
                }.map {
                    val bracketStart = it.indexOf("[") + 1
                    val bracketEnd = it.indexOf("]")
                    val cmdBody = it.substringAfter(">>>send>>>")
                    // Fixed columns: a line starting "03-05 10:20:30.125" gives thisTime "03-05
                    // 10:20:30" and thisDelay "125", skipping the separator at index 14.
                    val thisTime = it.substring(0, 14)
                    val thisDelay = it.substring(15, 18)
                    val delay = timeDiff(thisTime, thisDelay)
                    // The payload is taken between the first "[" and the first "]" of the line.
                    val content = it.subSequence(bracketStart, bracketEnd).toString().replace(Regex("\\s"), "")
                    Command(content, delay, cmdBody)
                } as MutableList<Command>
        }
    }
    data class Command(val commandData:String, val delay:Long, val commandBody:String)

    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    private var lastTime = ""
    private var lastDelay = ""
    private fun delayOf(command: Command): Long {
        return if(isFixedType) {
            1000L
        }else {
            command.delay
        }
    }
    private fun timeDiff(thisTime:String, thisDelay:String):Long {
        // The first parsed line is compared with itself, so its delay is 0; lines must be parsed
        // in file order because lastTime and lastDelay carry over between calls.
        if ("" == lastTime || "" == lastDelay) {
            lastTime = thisTime
            lastDelay = thisDelay
        }
        //上一条记录的时间戳（毫秒）
        val last = dateFormat.parse("2020-" + lastTime).time + lastDelay.toLong()
        val fd = Date(last)
        //当前记录的时间戳（毫秒）
        val now = dateFormat.parse("2020-" + thisTime).time + thisDelay.toLong()
        val nd = Date(now)
        lastTime = thisTime
        lastDelay = thisDelay
        Log.d(TAG, "diff Milliseconds:${(nd.time - fd.time)}")
        //返回毫秒数
        return nd.time - fd.time
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        Log.d(TAG, "onDestroy")
    }

    /**
     * Cancelled in onDestroy, which stops a replay in progress.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val commandScope = CoroutineScope(Dispatchers.IO + Job())

    private val binder = NaviBinder()
    /**
     * Clients use getService to reach the instance and set logListener.
     */
    inner class NaviBinder : Binder() {
        fun getService(): NaviInfoTraceBackService = this@NaviInfoTraceBackService
    }
}
