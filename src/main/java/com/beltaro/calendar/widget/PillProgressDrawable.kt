package com.beltaro.calendar.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A drawable that renders a fully-rounded horizontal progress bar.
 *
 * Draws the track in its entirety and then a rounded fill on top.
 *
 * [onLevelChange] forces a redraw so the value updates even if the host view
 * doesn't trigger an invalidate.
 *
 * Level range: [0, [MAX_LEVEL]].
 *  - 0     → empty fill
 *  - MAX_LEVEL → fully filled
 */
class PillProgressDrawable(
    private val trackColor: Int,
    private val fillColor: Int,
) : Drawable() {

    private companion object {
        /**
         * Same as the standard Drawable level range that ProgressBar maps progress onto.
         */
        const val MAX_LEVEL = 10000
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * Stored separately because setting paint.color overwrites the paint's alpha.
     */
    private var alphaValue = 255

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        // Half the height turns both ends into full semicircles.
        val cornerRadius = b.height() / 2f

        // Track.
        applyColor(trackColor)
        rect.set(b)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        // Fill — width proportional to level / maxLevel.
        val fillWidth = b.width().toFloat() * level / MAX_LEVEL
        // Level 0 draws only the track.
        if (fillWidth <= 0f) return
        applyColor(fillColor)
        rect.set(b.left.toFloat(), b.top.toFloat(), b.left + fillWidth, b.bottom.toFloat())
        // Narrow fills use a smaller corner radius so the radius never exceeds half the fill width.
        val fillCornerRadius = minOf(cornerRadius, fillWidth / 2f)
        canvas.drawRoundRect(rect, fillCornerRadius, fillCornerRadius, paint)
    }

    override fun onLevelChange(level: Int): Boolean {
        // Returning true reports that the level change altered the drawing.
        invalidateSelf()
        return true
    }

    override fun setAlpha(alpha: Int) {
        if (alphaValue == alpha) return
        alphaValue = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Translucent because the rounded corners leave transparent pixels.
     */
    @Suppress("DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private fun applyColor(color: Int) {
        paint.color = color
        // Must follow the color, which resets alpha to the color's own.
        paint.alpha = alphaValue
    }
}
