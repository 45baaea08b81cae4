/*
 * Builds a full-size overlay with a translucent mask at the back and the inflated alert layout on
 * top, whose message text comes from content. Tapping the mask, cancel or confirm hides the
 * overlay by setting visibility to GONE. Cancel and confirm first run their stored callback, if
 * one is set. Because content can be set before the text view exists, the text is applied again in
 * init and on every window focus change.
 */
package com.dorbevan.lanrovio.view.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorbevan.lanrovio.R
import com.dorbevan.lanrovio.ui.MaterialTextView

/**
 * The !! throws NullPointerException when context is null, so callers must pass a non-null
 * context.
 */
class DialogView(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    var view: View? = null
    private var nameView: TextView? = null
    private var cancelView: MaterialTextView? = null
    private var confirmView: MaterialTextView? = null
    /**
     * ARGB black with alpha 0x46, which is 70 of 255 or about 27% opaque, so the content behind
     * stays visible.
     */
    private val maskColor = Color.parseColor("#46000000")
    // 这里说明，content在改变的时候，view可能已经加载完成了，也能取到，但是如果view没有加载完成就有可能取不到
    // 这里用onWindowFocusChanged来取确实是有可能为空
    var content: String = ""
        set(value) {
            nameView?.text = value
            field = value
        }

    private var confirmCallback: (() -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null

    init {
        val maskView = View(context)
        maskView.setBackgroundColor(maskColor)
        maskView.setOnClickListener {
            visibility = View.GONE
        }
        addView(maskView, FrameLayout.LayoutParams(-1, -1))
        // With this as the root, inflate attaches the layout to the FrameLayout and returns this,
        // so view is the DialogView itself. The layout is added after the mask and draws above it.
        view = LayoutInflater.from(context).inflate(R.layout.layout_gps_alert, this)
        view?.let {
            nameView = it.findViewById(R.id.tv_name) as TextView
            nameView?.text = content
            cancelView = it.findViewById(R.id.tv_cancel) as MaterialTextView
            cancelView?.setOnClickListener {
                cancelCallback?.invoke()
                visibility = View.GONE
            }

            confirmView = it.findViewById(R.id.tv_confirm) as MaterialTextView
            confirmView?.setOnClickListener {
                confirmCallback?.invoke()
                visibility = View.GONE
            }
        }
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        nameView?.text = content
    }

    fun setOnConfirmListener(callback: () -> Unit) {
        confirmCallback = callback
    }
}
