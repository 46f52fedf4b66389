/*
 * Switches the list footer between a spinner state and a tap-to-retry error state, depending on
 * the LoadState.
 */
package com.beltaro.calendar.widget

import android.view.View
import com.beltaro.calendar.R
import com.beltaro.calendar.databinding.ItemListFooterBinding
import com.beltaro.calendar.model.LoadState

/** 绑定列表 Footer 的加载状态 */
fun ItemListFooterBinding.bindLoadState(state: LoadState, onRetry: (() -> Unit)?) {
    when (state) {
        // IDLE shows the same spinner as LOADING, and the listener is cleared, so a tap in either
        // state does nothing.
        LoadState.LOADING, LoadState.IDLE -> {
            progressFooter.visibility = View.VISIBLE
            tvFooterText.setText(R.string.list_load_more_loading)
            rootFooter.isClickable = false
            rootFooter.setOnClickListener(null)
        }
        LoadState.FAILED -> {
            progressFooter.visibility = View.GONE
            tvFooterText.setText(R.string.list_load_more_failed)
            rootFooter.isClickable = true
            // With a null onRetry the footer is still clickable, but a tap has no effect.
            rootFooter.setOnClickListener { onRetry?.invoke() }
        }
    }
}
