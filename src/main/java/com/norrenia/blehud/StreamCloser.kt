/*
 * Completion callback that closes an output stream, then an input stream, ignoring the Throwable
 * it receives.
 */
package com.norrenia.blehud

import java.io.InputStream
import java.io.OutputStream

internal class StreamCloser(private val outputStream: OutputStream, private val inputStream: InputStream) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        try {
            outputStream.close()
        } finally {
            inputStream.close()
        }
    }

}
