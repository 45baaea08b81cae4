/*
 * Makes the SwitchCompat views nested inside this layout's child groups act like a radio group
 * keyed by their String tags. Clicking a switch unchecks each switch with a different tag and, for
 * a non-empty tag, splits it into a scene and mode pair for listener. checkTag checks the matching
 * switches when set and again once the switches are collected.
 */
package com.norrenia.blehud.view

import android.content.Context
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dorbevan.aibase.common.Logger

class BrakeModeLinearLayout : LinearLayout, View.OnClickListener {
    var listener: OnTagSelectedListener? = null
    private val switchList = mutableListOf<SwitchCompat>()
    var checkTag = ""
        set(value) {
            field = value
            for (switch in switchList) {
                // Only checks matches and never unchecks others; before onFinishInflate the list
                // is empty, so the value takes effect there.
                if (switch.tag as String == value) {
                    switch.isChecked = true
                }
            }
        }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only grandchildren are scanned, so a switch placed directly in this layout or nested
        // deeper is not collected.
        for (i in 0 until childCount) {
            val linearLayout = getChildAt(i)
            if (linearLayout is ViewGroup) {
                for (j in 0 until linearLayout.childCount) {
                    val switchView = linearLayout.getChildAt(j)
                    if (switchView is SwitchCompat) {
                        switchList.add(switchView)
                    }
                }
            }
        }
        for (switch in switchList) {
            if (switch.tag as String == checkTag) {
                switch.isChecked = true
            }
            switch.setOnClickListener(this)
        }
        Logger.i(TAG, "switch count :${switchList.size}")
    }

    override fun onClick(v: View) {
        // The clicked switch keeps the state the click gave it, so clicking a checked one unchecks
        // it yet still reports its mode.
        val othersViews = switchList.filter { it.tag != v.tag }
        for (view in othersViews) {
            view.isChecked = false
        }
        val modeTag = v.tag as String
        if (!TextUtils.isEmpty(modeTag)) {
            checkMode(modeTag)
        }
    }

    private fun checkMode(modeTag: String) {
        Logger.i(TAG, "checkMode tag:${modeTag}")
        // The tag needs an underscore or tagStrings[1] throws; "front_high" gives ("front",
        // "high") and "a_b_c" gives ("a", "b").
        val tagStrings = modeTag.split("_")
        val sceneTag = tagStrings[0]
        val mode = tagStrings[1]
        listener?.onModeChanged(sceneTag to mode)
    }


    interface OnTagSelectedListener {
        fun onModeChanged(scene2Mode: Pair<String, String>)
    }

    companion object {
        private const val TAG = "BrakeModeLinearLayout"
    }
}
