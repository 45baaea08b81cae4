/*
 * Builds one guide page by inflating the item layout into this LinearLayout and setting its image
 * from a VersionStep's drawable.
 */
package com.dorbevan.lanrovio.newversion.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.dorbevan.lanrovio.R
import com.dorbevan.lanrovio.newversion.step.VersionStep

class NewVersionGuidePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Each call appends another item, so calling it twice on one view stacks two images. The
     * returned measuredWidth comes from the last measure pass. A freshly built view has not been
     * measured yet, so this returns 0, and the adapter ignores the value.
     */
    fun addStep(data: VersionStep): Int {
        val inflater = LayoutInflater.from(context)
        val flyer = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            -1f
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // Inflating with attachToRoot false lets addView attach the item with the `flyer` params
        // instead.
        val flyerView = inflater.inflate(R.layout.new_version_guide_item, this, false).apply {
            val imageView = findViewById<ImageView>(R.id.img)
            imageView.setImageResource(data.resId)
        }
        addView(flyerView, flyer)
        return measuredWidth
    }

}
