package com.beltaro.calendar.widget

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 内容延伸到透明状态栏下，[toolbar] 高度 = [toolbarHeight] + 状态栏高度，顶部内边距 = 状态栏高度。
 */
fun Activity.extendUnderStatusBar(toolbar: View, toolbarHeight: Int) {
    window.layUnderTransparentStatusBar()
    ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        v.layoutParams?.let { lp ->
            lp.height = toolbarHeight + top
            v.layoutParams = lp
        }
        v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
        // Not consumed, so the other views still get their insets.
        insets
    }
    ViewCompat.requestApplyInsets(toolbar)
}

/**
 * 内容延伸到透明状态栏下，本 View 顶部让出状态栏高度（在原有顶部内边距之上）。
 */
fun View.padTopForStatusBar() {
    findActivity()?.window?.layUnderTransparentStatusBar()
    val baseTop = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { v, insets ->
        val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        v.setPadding(v.paddingLeft, baseTop + top, v.paddingRight, v.paddingBottom)
        insets
    }
    ViewCompat.requestApplyInsets(this)
}

/** 窗口不再为系统栏留位，状态栏透明。 */
private fun Window.layUnderTransparentStatusBar() {
    WindowCompat.setDecorFitsSystemWindows(this, false)
    @Suppress("DEPRECATION")
    statusBarColor = Color.TRANSPARENT
}

private fun View.findActivity(): Activity? {
    var ctx = context
    while (ctx is ContextWrapper) {
        if (ctx is Activity) return ctx
        ctx = ctx.baseContext
    }
    return null
}
