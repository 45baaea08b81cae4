/*
 * Sets a view to VISIBLE or GONE only when it differs, and the object exposes both calls as plain
 * functions taking the view.
 */
package com.norrenia.blehud.visibility

import android.view.View

/** 确保为 VISIBLE，已可见时不重复设值。 */
fun View.makeVisible() {
    if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

/** 确保为 GONE，已隐藏时不重复设值。 */
fun View.makeGone() {
    if (visibility != View.GONE) visibility = View.GONE
}

object ViewVisibility {
    fun makeVisible(view: View) = view.makeVisible()

    fun makeGone(view: View) = view.makeGone()
}
