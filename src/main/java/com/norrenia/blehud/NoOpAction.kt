/*
 * A shared no-argument function that does nothing, for callers that need an empty action.
 */
package com.norrenia.blehud

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
