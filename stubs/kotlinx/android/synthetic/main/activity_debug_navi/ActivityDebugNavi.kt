// Stand-in for the Kotlin Android Extensions views of layout activity_debug_navi (the plugin is gone): findViewById by id.
package kotlinx.android.synthetic.main.activity_debug_navi

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup

import com.dorbevan.lanrovio.R

val Activity.edCommand: EditText get() = findViewById<EditText>(R.id.edCommand)!!

val Activity.edFilePath: EditText get() = findViewById<EditText>(R.id.edFilePath)!!

val Activity.btnChooseFile: Button get() = findViewById<Button>(R.id.btnChooseFile)!!

val Activity.btnStart: Button get() = findViewById<Button>(R.id.btnStart)!!

val Activity.btnEnd: Button get() = findViewById<Button>(R.id.btnEnd)!!

val Activity.rgTraceBackType: RadioGroup get() = findViewById<RadioGroup>(R.id.rgTraceBackType)!!
