/*
 * Calls onLoadMore during downward scrolls once the last visible item comes within threshold items
 * of the list end.
 */
package com.beltaro.calendar.widget

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表上滑触底加载更多。兼容 LinearLayoutManager / GridLayoutManager。
 */
class LoadMoreScrollListener(
    private val threshold: Int = 5,
    private val onLoadMore: () -> Unit
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and horizontal-only scrolls (dy ≤ 0) never trigger loading.
        if (dy <= 0) return
        val lm = recyclerView.layoutManager ?: return
        val total = lm.itemCount
        if (total == 0) return

        val lastVisible = when (lm) {
            is GridLayoutManager -> lm.findLastVisibleItemPosition()
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            else -> return
        }

        // With 20 items and a threshold of 5, any last visible position of 14 or more triggers.
        // Every further scroll event near the end calls again, so the callback must tolerate
        // repeats.
        if (lastVisible >= total - 1 - threshold) {
            onLoadMore()
        }
    }
}
