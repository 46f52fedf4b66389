/*
 * Shows the user center as a dialog pinned to the right edge, half the screen wide and full
 * height, with dim and a slide animation. show() builds the view, pads it for the system bars and
 * wires three entries; each one closes the drawer and then runs its callback, while a cancel
 * button only closes it. The dialog field blocks duplicate shows. It is cleared by dismiss() for
 * button taps and by the cancel listener for back press or outside taps.
 */
package com.beltaro.calendar.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.beltaro.calendar.R

/**
 * 侧滑用户中心：
 * 右侧展开、宽度为屏宽 50%，点击外围任意处关闭。
 */
class UserCenterDrawer(private val activity: Activity) {

    /**
     * Non-null only between show() and either dismiss() or a cancel.
     */
    private var dialog: Dialog? = null

    fun show(
        onAbout: () -> Unit,
        onVersion: () -> Unit,
        onService: () -> Unit
    ) {
        // Repeat calls while the drawer is open do nothing, so only one drawer can be open.
        if (dialog?.isShowing == true) return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_user_center, null)
        applySystemBarInsets(view)

        view.findViewById<View>(R.id.layoutAbout)?.setOnClickListener {
            Log.d(TAG, "点击关于我们")
            // The drawer is closed before the callback runs, so whatever the callback opens is not
            // covered by it.
            dismiss()
            onAbout()
        }
        view.findViewById<View>(R.id.layoutVersion)?.setOnClickListener {
            Log.d(TAG, "点击查看版本号")
            dismiss()
            onVersion()
        }
        view.findViewById<View>(R.id.layoutService)?.setOnClickListener {
            Log.d(TAG, "点击客服")
            dismiss()
            onService()
        }
        view.findViewById<View>(R.id.btnUserCenterCancel)?.setOnClickListener {
            Log.d(TAG, "点击取消，关闭用户中心")
            dismiss()
        }

        dialog = Dialog(activity).apply {
            setContentView(view)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            // Back press and outside taps do not go through dismiss(), so the field is cleared
            // here to let show() work again.
            setOnCancelListener { this@UserCenterDrawer.dialog = null }
            show()
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Width is a fraction of the screen in pixels; for example, 1080 px × 0.5 gives
                // 540 px.
                setLayout(
                    (activity.resources.displayMetrics.widthPixels * WIDTH_RATIO).toInt(),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // END places the drawer on the right in left-to-right layouts.
                setGravity(Gravity.END)
                setDimAmount(DIM_AMOUNT)
                setWindowAnimations(R.style.UserCenterDrawerAnim)
            }
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    private fun applySystemBarInsets(root: View) {
        // Pads the root by the system-bar insets, with a bottom padding of at least 24 dp. At
        // density 2.75 that is 66 px, used when the nav-bar inset is smaller. The insets are
        // consumed so children are not padded twice.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val minBottom = (MIN_BOTTOM_PADDING_DP * v.resources.displayMetrics.density).toInt()
            v.setPadding(
                bars.left,
                bars.top,
                bars.right,
                maxOf(bars.bottom, minBottom)
            )
            WindowInsetsCompat.CONSUMED
        }
        // Asks for a fresh insets pass so the listener runs even though it was attached after
        // earlier insets were sent.
        ViewCompat.requestApplyInsets(root)
    }

    companion object {
        private const val TAG = "UserCenterDrawer"
        private const val WIDTH_RATIO = 0.5f
        private const val DIM_AMOUNT = 0.45f
        private const val MIN_BOTTOM_PADDING_DP = 24
    }
}
