/*
 * Callback receiving navigation data as a NaviInfoBuilder, which may be null.
 */
package com.norrenia.blehud

import com.dorbevan.hudble.bean.NaviInfoBuilder

interface HudDataListener {
    fun onEvent(data: NaviInfoBuilder?)
}
