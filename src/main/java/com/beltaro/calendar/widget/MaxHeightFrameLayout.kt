/*
 * Caps this FrameLayout's measured height at maxHeightPx when that value is positive, and measures
 * normally otherwise. The setter requests a relayout only on change. onMeasure narrows the height
 * spec before the children are measured, so they lay out within the cap.
 */
package com.beltaro.calendar.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import kotlin.math.min

/**
 * 将自身测量高度限制在 [maxHeightPx] 以内。
 */
class MaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** 最大高度（像素）；≤0 时不限制。 */
    var maxHeightPx: Int = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val target = maxHeightPx
        if (target <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // An UNSPECIFIED parent, such as a scrolling container, supplies no size, so the cap alone
        // becomes the AT_MOST bound.
        val hasBoundedHeight = heightMode != MeasureSpec.UNSPECIFIED

        val cappedHeightSpec = if (!hasBoundedHeight) {
            MeasureSpec.makeMeasureSpec(target, MeasureSpec.AT_MOST)
        } else {
            // An EXACTLY 400px spec with a 300px cap becomes AT_MOST 300. Because EXACTLY is
            // turned into AT_MOST, the view may measure shorter than the parent asked.
            val limited = min(heightSize, target)
            MeasureSpec.makeMeasureSpec(limited, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, cappedHeightSpec)

        if (measuredHeight > target) {
            setMeasuredDimension(measuredWidth, target)
        }
    }
}
