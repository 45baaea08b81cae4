/*
 * A single helper, reached through getInstance, that hands pictures to the default HUD module.
 */
package com.norrenia.blehud

import android.graphics.Bitmap
import com.blankj.utilcode.util.PathUtils
import com.dorbevan.btmodule.manager.impl.BlueModuleManager
import com.dorbevan.hudble.crossbitmap.CrossBitmapUtil
import java.io.File

/**
 * Sends a cross image to the HUD, JPEG-compressed at the given quality; null takes it off.
 */
class HudBitmapHelper private constructor() {

    @JvmOverloads
    fun showCrossBitmap(bitmap: Bitmap?, quality: Int = 100) {
        val hud = BlueModuleManager.getInstance().defaultModule
        if (bitmap == null) {
            hud.setPicture(null)
            return
        }
        // Each call passes the same path, cross/debug_cross.jpg under the app's external files
        // folder, to the compressor; mkdirs creates the folder first and does nothing if it
        // exists.
        val dir = File(PathUtils.getExternalAppFilesPath(), "cross")
        dir.mkdirs()
        val path = File(dir, "debug_cross.jpg").path
        hud.setPicture(CrossBitmapUtil.compressByOpenCv(bitmap, bitmap.width, bitmap.height, quality, path))
    }

    companion object {
        private val instance = HudBitmapHelper()

        fun getInstance(): HudBitmapHelper = instance
    }
}
