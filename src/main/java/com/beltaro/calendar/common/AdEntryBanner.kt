/*
 * Shows a message in a custom bottom Toast inflated from a layout with the application context,
 * and cancels any previous one first so that only one is tracked. The resource overload resolves
 * the string and delegates to show(String). layoutGuideBlock gives the view the full screen height
 * and offsets its guide block before the Toast is shown. Empty messages are ignored, and any
 * exception during inflation or display is swallowed.
 */
package com.beltaro.calendar.common

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.beltaro.calendar.R
import com.beltaro.calendar.ad1.App
import com.beltaro.calendar.widget.FixedHeightFrameLayout

/**
 * 广告入口结果条
 * 使用系统 Toast，展示在底部，自动关闭。
 */
object AdEntryBanner {

    /** 说明区块顶部距屏幕顶部的高度比例 */
    private const val GUIDE_TOP_RATIO = 0.32f

    private val context: Context
        get() = App.getInstance().applicationContext

    /** 当前显示的 Toast，用于关闭 */
    private var toast: Toast? = null

    /** 显示广告条，指定文案资源 ID */
    fun show(textRes: Int) {
        show(context.getString(textRes))
    }

    /** 显示一条 Toast 风格的广告条，自动关闭，指定文案 */
    fun show(message: String) {
        if (message.isEmpty()) return
        dismiss()
        try {
            val root = LayoutInflater.from(context).inflate(R.layout.view_ad_entry_banner, null)
            root.findViewById<TextView>(R.id.tvAdBannerText)?.text = message
            layoutGuideBlock(root)

            toast = Toast(context).apply {
                duration = Toast.LENGTH_LONG
                view = root
                setGravity(Gravity.BOTTOM, 0, 0)
                show()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * 结果条为 FixedHeightFrameLayout 时强制全屏高度，说明区块按屏幕高度比例设置上边距。
     */
    private fun layoutGuideBlock(root: View) {
        val fullH = context.resources.displayMetrics.heightPixels
        if (root is FixedHeightFrameLayout) {
            root.forcedHeightPx = fullH
        }
        val guide = root.findViewById<View>(R.id.layoutAdRewardGuide) ?: return
        (guide.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            // The margin is a fraction of the screen height: a 2400 px screen gives a top margin
            // of 768 px.
            topMargin = (fullH * GUIDE_TOP_RATIO).toInt()
            guide.layoutParams = this
        }
    }

    fun dismiss() {
        // Cancelling and then clearing the field makes repeated calls harmless.
        toast?.cancel()
        toast = null
    }
}
