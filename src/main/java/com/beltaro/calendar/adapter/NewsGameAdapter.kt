/*
 * Feeds a RecyclerView with game rows from a private list, plus one trailing footer row whenever
 * the load state is not IDLE. submitList replaces the whole list and lets DiffUtil work out
 * per-row notifications. appendList only adds rows at the end. setLoadState adds, removes or
 * refreshes the footer, which always sits at index items.size. The view type decides whether a
 * GameViewHolder or a FooterViewHolder is created. Row taps and footer retries are reported
 * through the two constructor callbacks.
 */
package com.beltaro.calendar.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.beltaro.calendar.R
import com.beltaro.calendar.databinding.ItemListFooterBinding
import com.beltaro.calendar.databinding.ItemNewsGameBinding
import com.beltaro.calendar.model.LoadState
import com.beltaro.calendar.model.NewsGameItem
import com.beltaro.calendar.widget.bindLoadState

/**
 * 新闻游戏适配器
 * 加载态不为 IDLE 时，列表末尾追加一个 footer
 */
class NewsGameAdapter(
    private val onGameClick: (NewsGameItem) -> Unit,
    private val onFooterRetry: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<NewsGameItem>()
    private var loadState: LoadState = LoadState.IDLE

    private fun hasFooter(): Boolean = loadState != LoadState.IDLE
    /**
     * The footer comes right after the last game: with 5 games and a non-IDLE state, position 5 is
     * the footer and getItemCount returns 6.
     */
    fun isFooterPosition(position: Int): Boolean = hasFooter() && position == items.size

    override fun getItemCount(): Int = items.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (isFooterPosition(position)) TYPE_FOOTER else TYPE_GAME

    fun submitList(newItems: List<NewsGameItem>) {
        // The old contents are copied before clearing because items is changed in place, and the
        // diff needs both the old and the new list.
        val oldList = items.toList()
        items.clear()
        items.addAll(newItems)
        // The diff is computed synchronously on the calling thread before notifications are
        // dispatched.
        DiffUtil.calculateDiff(GameDiffCallback(oldList, items)).dispatchUpdatesTo(this)
    }

    fun appendList(more: List<NewsGameItem>) {
        // Empty input sends no notification; otherwise rows are inserted only after the current
        // end, so a visible footer simply shifts down.
        if (more.isEmpty()) return
        val start = items.size
        items.addAll(more)
        notifyItemRangeInserted(start, more.size)
    }

    /** 更新尾部加载态；按 footer 的出现、消失或变化分别通知 */
    fun setLoadState(state: LoadState) {
        // Items are not touched here, so the footer index is items.size both before and after the
        // change: going from IDLE to LOADING with 3 games inserts at position 3.
        if (loadState == state) return
        val hadFooter = hasFooter()
        loadState = state
        val hasFooterNow = hasFooter()
        when {
            !hadFooter && hasFooterNow -> notifyItemInserted(items.size)
            hadFooter && !hasFooterNow -> notifyItemRemoved(items.size)
            hasFooterNow -> notifyItemChanged(items.size) // 同为 footer，仅刷新
            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FOOTER) {
            FooterViewHolder(ItemListFooterBinding.inflate(inflater, parent, false))
        } else {
            GameViewHolder(ItemNewsGameBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer is bound from the current loadState, so the notifyItemChanged call in
        // setLoadState is what refreshes its look.
        when (holder) {
            is GameViewHolder -> holder.bind(items[position])
            is FooterViewHolder -> holder.bind(loadState)
        }
    }

    inner class FooterViewHolder(private val binding: ItemListFooterBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(state: LoadState) = binding.bindLoadState(state) { onFooterRetry() }
    }

    private class GameDiffCallback(
        private val oldList: List<NewsGameItem>,
        private val newList: List<NewsGameItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size
        override fun getNewListSize() = newList.size
        /**
         * Rows are matched by id, while areContentsTheSame uses NewsGameItem equality to decide
         * whether a matched row must be rebound.
         */
        override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean =
            oldList[oldPos].id == newList[newPos].id

        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean =
            oldList[oldPos] == newList[newPos]
    }

    inner class GameViewHolder(private val binding: ItemNewsGameBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: NewsGameItem) {
            binding.tvGameName.text = item.name
            val context = binding.ivGameIcon.context
            if (!item.iconUrl.isNullOrEmpty()) {
                // Converts 12 dp to pixels; at density 3.0 the corner radius is 36 px.
                val radiusPx = (ICON_RADIUS_DP * context.resources.displayMetrics.density).toInt()
                Glide.with(context)
                    .load(item.iconUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(radiusPx)))
                    .placeholder(R.drawable.bg_placeholder_icon)
                    .error(R.drawable.bg_placeholder_icon)
                    .into(binding.ivGameIcon)
            } else {
                // A null or empty URL shows the placeholder directly, without a Glide request.
                binding.ivGameIcon.setImageResource(R.drawable.bg_placeholder_icon)
            }
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            binding.rootGameItem.setOnClickListener { onGameClick(item) }
        }
    }

    companion object {
        private const val TYPE_GAME = 0
        private const val TYPE_FOOTER = 1
        private const val ICON_RADIUS_DP = 12
    }
}
