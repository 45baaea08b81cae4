/*
 * Shows a collapsible section with a title row and two switch rows. Tapping the title hides or
 * shows the dividers and rows, turns the arrow and reports the new state to listener. The two
 * switches act as a pair: clicking one reports "alert" or "brake" and, if that switch ends up
 * checked, unchecks the other. selectMode and collapse change the same views from code without
 * calling the listener.
 */
package com.norrenia.blehud.view

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorbevan.aibase.common.Logger
import com.norrenia.blehud.R
import com.norrenia.blehud.visibility.ViewVisibility

class BrakeModeLayout : LinearLayout {
    var listener: OnModeChangeListener? = null
    /**
     * Setting false hides the second row at once, but setting true does not show it; it only lets
     * the next expand or selectMode show it.
     */
    var enableBrakeAlertMode = true
        set(value) {
            field = value
            if (!value) {
                rlBrakeAlertMode?.let { ViewVisibility.makeGone(it) }
            }
        }

    /**
     * Does not inflate the layout, so every view field stays null and the methods below leave the
     * views untouched.
     */
    constructor(context: Context?) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Passing true for attachToRoot adds the inflated views as children of this layout, where
        // onFinishInflate later finds them by id.
        LayoutInflater.from(context).inflate(R.layout.layout_brake_mode, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrakeModeLayout)
        // A missing title attribute gives an empty title, which is put on modeTitle only in
        // onFinishInflate, after this constructor.
        title = typedArray.getString(R.styleable.BrakeModeLayout_title) ?: ""
        Logger.i(TAG, title)
        typedArray.recycle()
    }

    var modeTitle: TextView? = null
    var title: String = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        modeTitle = findViewById(R.id.modeTitle)
        modeTitle?.text = title

        divider1 = findViewById(R.id.divider1)
        divider2 = findViewById(R.id.divider2)
        rlAlertMode = findViewById(R.id.rlMode1)
        rlBrakeAlertMode = findViewById(R.id.rlMode2)
        rlTitle = findViewById(R.id.rlTitle)
        rlTitle?.setOnClickListener {
            // The expanded state is read from divider1 alone: if it is visible the section
            // collapses, otherwise it expands, including when divider1 is null.
            if (divider1?.visibility == View.VISIBLE) {
                divider1?.let { ViewVisibility.makeGone(it) }
                divider2?.let { ViewVisibility.makeGone(it) }
                rlAlertMode?.let { ViewVisibility.makeGone(it) }
                rlBrakeAlertMode?.let { ViewVisibility.makeGone(it) }
                arrow?.rotation = -90f
                listener?.onExpandChanged(this, false)
            } else {
                divider1?.let { ViewVisibility.makeVisible(it) }
                divider2?.let { ViewVisibility.makeVisible(it) }
                rlAlertMode?.let { ViewVisibility.makeVisible(it) }
                if (enableBrakeAlertMode) {
                    rlBrakeAlertMode?.let { ViewVisibility.makeVisible(it) }
                }
                arrow?.rotation = 0f
                listener?.onExpandChanged(this, true)
            }
         }
        arrow = findViewById(R.id.arrow)
        modeAlert = findViewById(R.id.swMode1)
        modeBreak = findViewById(R.id.swMode2)
        modeBreak?.setOnClickListener {
            // The listener is told before the other switch is unchecked, and on every click,
            // whether that click checked or unchecked this switch.
            listener?.onModeSelected(this, "brake")
            if (modeBreak!!.isChecked) {
                modeAlert?.isChecked = false
            }
        }
        modeAlert?.setOnClickListener {
            listener?.onModeSelected(this, "alert")
            if (modeAlert!!.isChecked) {
                modeBreak?.isChecked = false
            }
        }
        // Covers a false value set before the views were found, when the setter had no row to
        // hide.
        if (!enableBrakeAlertMode) {
            rlBrakeAlertMode?.let { ViewVisibility.makeGone(it) }
        }
    }

    fun clearChecks() {
        modeAlert?.isChecked = false
        modeBreak?.isChecked = false
    }

    /**
     * Expands like the title click but calls no onExpandChanged; setting isChecked from code fires
     * no click listener, so onModeSelected is not called and the other switch keeps its state.
     */
    fun selectMode(mode: Int) {
        divider1?.let { ViewVisibility.makeVisible(it) }
        divider2?.let { ViewVisibility.makeVisible(it) }
        rlAlertMode?.let { ViewVisibility.makeVisible(it) }
        if (enableBrakeAlertMode) {
            rlBrakeAlertMode?.let { ViewVisibility.makeVisible(it) }
        }
        arrow?.rotation = 0f
        // even modes check the brake switch, odd ones the alert switch
        if (mode % 2 == 0) {
            modeBreak
        } else {
            modeAlert
        }?.isChecked = true
    }

    /**
     * Same view changes as the collapsing title click, with no listener call.
     */
    fun collapse() {
        divider1?.let { ViewVisibility.makeGone(it) }
        divider2?.let { ViewVisibility.makeGone(it) }
        rlAlertMode?.let { ViewVisibility.makeGone(it) }
        rlBrakeAlertMode?.let { ViewVisibility.makeGone(it) }
        arrow?.rotation = -90f
    }

    interface OnModeChangeListener {
        fun onModeSelected(modeLayout: BrakeModeLayout, mode: String)

        fun onExpandChanged(brakeModeLayout: BrakeModeLayout, unfold: Boolean)
    }

    var divider1: View? = null
    var divider2: View? = null
    var rlAlertMode: RelativeLayout? = null
    var rlBrakeAlertMode: RelativeLayout? = null
    var rlTitle: RelativeLayout? = null
    var arrow: ImageView? = null
    var modeAlert: SwitchCompat? = null
    var modeBreak: SwitchCompat? = null

    companion object {
        private const val TAG = "BrakeModeLayout"
    }
}
