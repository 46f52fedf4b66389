/*
 * Loads icon URLs into ImageViews through Glide with rounded corners, using one placeholder
 * drawable for missing, in-progress and failed images.
 */
package com.beltaro.calendar.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.beltaro.calendar.R

/** 圆角图标统一半径（dp）。 */
private const val ICON_RADIUS_DP = 16

/** 加载圆角图标；空 URL 走 placeholder。 */
internal fun String?.loadRoundedIcon(target: ImageView) {
    // A null or empty URL never reaches Glide; the placeholder is set directly.
    if (isNullOrEmpty()) {
        target.setImageResource(R.drawable.bg_placeholder_icon)
        return
    }
    // Converts dp to pixels with the screen density and truncates. For example, 16 dp at density
    // 2.75 gives 44 px.
    val radiusPx = (ICON_RADIUS_DP * target.context.resources.displayMetrics.density).toInt()
    Glide.with(target.context)
        .load(this)
        .apply(RequestOptions.bitmapTransform(RoundedCorners(radiusPx)))
        .placeholder(R.drawable.bg_placeholder_icon)
        .error(R.drawable.bg_placeholder_icon)
        .into(target)
}
