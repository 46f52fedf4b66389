/*
 * A horizontal-style ProgressBar whose progress drawable is a PillProgressDrawable, colored from
 * the launch track and fill color resources.
 */
package com.beltaro.calendar.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.beltaro.calendar.R

/**
 * A horizontal progress bar drawn with a [PillProgressDrawable].
 */
class PillProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal,
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        // This runs after the ProgressBar constructor, so it replaces any progressDrawable set
        // through XML or style attributes.
        progressDrawable = PillProgressDrawable(
            context.getColor(R.color.color_launch_track),
            context.getColor(R.color.color_launch_fill),
        )
    }
}
