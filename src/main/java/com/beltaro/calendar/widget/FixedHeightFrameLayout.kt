/*
 * Measures this FrameLayout at exactly forcedHeightPx whenever that value is positive, and uses
 * the parent's spec otherwise. The setter starts a new layout pass only when the value changes,
 * and onMeasure reads it on every pass.
 */
package com.beltaro.calendar.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 将自身测量高度固定为 [forcedHeightPx]。
 */
class FixedHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 固定高度（像素）；≤0 时按原始测量规格测量。 */
    var forcedHeightPx: Int = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val target = forcedHeightPx
        if (target <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Children are measured against an AT_MOST cap of the target, so the parent's height spec
        // is ignored here.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(target, MeasureSpec.AT_MOST)
        )
        // Shorter content is padded out to the target: 120px of content with a 200px target is
        // reported as 200.
        if (measuredHeight != target) {
            setMeasuredDimension(measuredWidth, target)
        }
    }
}
