/*
 * Binds to NaviInfoTraceBackService with a trace type and a file path, and shows the lines the
 * service reports. Start passes both values as extras on the bind intent. Once the service is
 * bound, the activity hands it a listener whose lines are appended to a text box. End and
 * onDestroy unbind and ignore the exception thrown when nothing is bound. A document picker can
 * fill the path field, but only documents on primary external storage resolve to a path.
 */
package com.dorbevan.lanrovio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.provider.DocumentsContract
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.RadioGroup

import com.dorbevan.aibase.common.Logger
import com.dorbevan.lanrovio.service.NaviInfoTraceBackService

import kotlinx.android.synthetic.main.activity_debug_navi.*

import java.io.File

class NaviInfoDebugActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        private const val REQUEST_CODE_OPEN = 10010
    }

    /**
     * Set from the radio group: "FIXED" for rbFixed and "ORIGIN" for any other choice; it is read
     * only when Start is pressed and sent as the TYPE extra.
     */
    private var traceType = "ORIGIN"

    var traceService:NaviInfoTraceBackService? = null

    private val serviceConnection = object :ServiceConnection{
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.i("NaviInfoDebugActivity","onServiceDisconnected name" + name)
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.i("NaviInfoDebugActivity","onServiceConnected name" + name+" service"+service)
            // The cast holds only while the service runs in this process and returns its
            // NaviBinder.
            this@NaviInfoDebugActivity.traceService = (service as NaviInfoTraceBackService.NaviBinder).getService()
            this@NaviInfoDebugActivity.traceService?.apply {
                // The listener is attached here, so the service's lines reach the screen only
                // after binding completes.
                this.logListener = commandListener
            }
        }
    }

    val commandListener = object :NaviInfoTraceBackService.OnLogListener{
        override fun onLog(command: String) {
            Logger.i("NaviInfoDebugActivity","onCommand:"+command)
            // The service reports from its IO thread; the view changes on the main thread.
            runOnUiThread {
                this@NaviInfoDebugActivity.edCommand.append(command+"\n")
                // Moves the cursor to the end of the text so the newest line stays in view.
                this@NaviInfoDebugActivity.edCommand.setSelection(edCommand.text.length,edCommand.text.length)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_navi)
        initViews()
    }

    private fun initViews(){
        btnChooseFile.setOnClickListener(this)
        btnStart.setOnClickListener(this)
        btnEnd.setOnClickListener(this)
        rgTraceBackType.setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                this@NaviInfoDebugActivity.traceType = if (checkedId == R.id.rbFixed) "FIXED" else "ORIGIN"
            }
        })
        edFilePath?.setText("/storage/emulated/0/Android/data/com.dorbevan.lite/cache/track/HUDLog.txt")
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.btnStart -> {
                var intent = Intent()
                intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.service.NaviInfoTraceBackService")
                intent.putExtra("TYPE", traceType)
                intent.putExtra("PATH", edFilePath?.text.toString())
                // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives
                // later in serviceConnection.onServiceConnected.
                bindService(intent,serviceConnection, Context.BIND_AUTO_CREATE)
            }
            R.id.btnEnd -> {
                try {
                    // unbindService throws IllegalArgumentException if this connection is not
                    // bound, for example when End is pressed before Start.
                    unbindService(serviceConnection)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            R.id.btnChooseFile -> {
                // Lets the user pick any openable file; the choice comes back through
                // onActivityResult.
                var intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.setType("*/*")
                startActivityForResult(
                    intent,
                    REQUEST_CODE_OPEN
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // the service may not be bound (never started or already ended)
        try {
            unbindService(serviceConnection)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Neither requestCode nor resultCode is checked: any result that carries a data URI fills
        // the path field, and a result without one returns here.
        var uri: Uri? = data?.data?: return
        Logger.i("NaviInfoDebugActivity", "path is:${uri?.path} ,file path is:${getPathFromUri(uri!!)}")
        edFilePath?.setText(getPathFromUri(uri!!))
    }

    private fun isExternalStorageUri(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun getPathFromUri(uri: Uri): String {
        if (isExternalStorageUri(uri)) {
            // Example: the document id "primary:Download/HUDLog.txt" splits into "primary" and
            // "Download/HUDLog.txt", which gives the external storage directory plus
            // "/Download/HUDLog.txt". Ids for other volumes or providers fall through to an empty
            // string.
            val docId: String = DocumentsContract.getDocumentId(uri)
            val split: List<String> = docId.split(":")
            val type = split[0]
            if ("primary".equals(type, true)) {
                return Environment.getExternalStorageDirectory().toString() + File.separator + split[1]
            }
        }
        return ""
    }
}
