/*
 * Callbacks reporting start, float progress, an error code and completion.
 */
package com.norrenia.blehud

interface ProgressListener {
    fun onProgressStart()
    fun onProgress(progress: Float)
    fun onError(errorCode: Int)
    fun onFinish()
}
