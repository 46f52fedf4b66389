/*
 * Provides shared window settings and a center-sheet builder for Android dialogs. showCenterSheet
 * creates and shows the Dialog first, then restyles its window as a transparent, full-screen,
 * dimmed sheet, because the window exists only after the dialog is shown. Since that window covers
 * the whole screen there is no "outside" area for the platform to detect, so the built-in
 * outside-touch cancel is turned off. Outside taps are instead caught by an optional touch
 * listener on the content root. That listener cancels the dialog when a press misses both the
 * first child (the card) and the ad container.
 */
package com.beltaro.calendar.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.beltaro.calendar.R

object DialogHelper {

    /**
     * Dim amounts are passed straight to Window.setDimAmount (0 = no dim, 1 = fully dark); the
     * loading sheet dims slightly more than a plain sheet.
     */
    const val DIM_SHEET = 0.45f
    const val DIM_LOADING_SHEET = 0.55f

    fun applyCenterSheetWindow(window: Window, dimAmount: Float) {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window fills the screen, so taps around the card land on the content root rather
        // than outside the window, which is why outside taps are detected by hand.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        // Clearing decor padding lets the content root line up with the screen edges, so the card
        // sits where the layout places it.
        window.decorView.setPadding(0, 0, 0, 0)
        window.setDimAmount(dimAmount)
    }

    fun applyFullscreenWindow(window: Window) {
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * @param cancelOnOutsideTap 为 true 时，按下点落在卡片与广告容器（[R.id.flTuneFeedAdContainer]）之外即取消弹窗。
     */
    fun showCenterSheet(
        context: Context,
        contentView: View,
        dimAmount: Float = DIM_SHEET,
        cancelable: Boolean = true,
        cancelOnOutsideTap: Boolean = false,
        onCancel: (() -> Unit)? = null
    ): Dialog {
        val dialog = Dialog(context)
        dialog.setContentView(contentView)
        dialog.setCancelable(cancelable)
        // Kept off because a full-screen window has no outside area; only attachOutsideCardTap
        // decides whether a tap counts as outside.
        dialog.setCanceledOnTouchOutside(false)
        // The callback fires on cancel (back press while cancelable, or the outside-tap handler
        // below), not on a plain dismiss().
        dialog.setOnCancelListener { onCancel?.invoke() }
        dialog.show()
        dialog.window?.let { applyCenterSheetWindow(it, dimAmount) }
        if (cancelOnOutsideTap) {
            // cancel() rather than dismiss() is used so the onCancel listener above still runs for
            // outside taps.
            attachOutsideCardTap(contentView) { dialog.cancel() }
        }
        return dialog
    }

    /**
     * 根布局的第一个子 View 视为卡片；按下点既不在卡片内也不在 R.id.flTuneFeedAdContainer 内时，
     * 触发 [onOutsideTap] 并消费该事件。
     */
    private fun attachOutsideCardTap(root: View, onOutsideTap: () -> Unit) {
        // Without a ViewGroup root that has at least one child, no listener is installed and
        // outside taps do nothing.
        val card = (root as? ViewGroup)?.getChildAt(0) ?: return
        val adContainer = root.findViewById<View>(R.id.flTuneFeedAdContainer)
        root.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_DOWN) {
                return@setOnTouchListener false
            }
            // The bounds check includes the edges; for example, with card.left = 40 and card.right
            // = 680, x = 40 counts as inside and x = 39 as outside.
            val inCard = event.x >= card.left && event.x <= card.right &&
                event.y >= card.top && event.y <= card.bottom
            val inAdContainer = adContainer != null &&
                event.x >= adContainer.left && event.x <= adContainer.right &&
                event.y >= adContainer.top && event.y <= adContainer.bottom
            if (!inCard && !inAdContainer) {
                onOutsideTap()
                // Returning true consumes the press, and false leaves it to normal handling.
                true
            } else {
                false
            }
        }
    }
}
