/*
 * Describes one guide page: its label, its description and its drawable resource.
 */
package com.dorbevan.lanrovio.newversion.step

import android.support.annotation.DrawableRes

data class VersionStep(
    val step: String,
    val desc: String,
    @param:DrawableRes val resId: Int
)
