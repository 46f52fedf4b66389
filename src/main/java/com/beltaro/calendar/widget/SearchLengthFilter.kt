/*
 * Keeps edited text within maxLength characters by trimming the inserted text. onLimitReached
 * fires once per run of overflowing edits. hintShown carries that state between calls and resets
 * when an edit fits or only deletes.
 */
package com.beltaro.calendar.widget

import android.text.InputFilter
import android.text.Spanned

/**
 * Truncates inputs that exceed [maxLength] and calls [onLimitReached]
 * once per overflow, until an input fits again.
 */
class SearchLengthFilter(
    private val maxLength: Int = SearchLengthFilter.MAX_LENGTH,
    private val onLimitReached: () -> Unit,
) : InputFilter {

    private var hintShown = false

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        val incoming = end - start
        val removed = dend - dstart
        // With a dest length of 48, replacing 1 character with 5 gives 52: an overflow of 2, so
        // only the first 3 inserted characters are kept.
        val projected = dest.length - removed + incoming
        val overflow = projected - maxLength

        if (overflow <= 0 || incoming == 0) {
            hintShown = false
            return null
        }

        if (!hintShown) {
            hintShown = true
            onLimitReached()
        }
        val allowed = incoming - overflow
        // An empty result rejects the whole insertion when the text is already full.
        return if (allowed <= 0) "" else source.subSequence(start, start + allowed)
    }

    companion object {
        const val MAX_LENGTH = 50
    }
}
