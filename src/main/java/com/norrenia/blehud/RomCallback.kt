/*
 * Callbacks reporting a version string on success, a failure, and completion.
 */
package com.norrenia.blehud

interface RomCallback {
    fun onSuccess(version: String)
    fun onFailure()
    fun onComplete()
}
