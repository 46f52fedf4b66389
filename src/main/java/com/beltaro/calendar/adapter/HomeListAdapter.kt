/*
 * Drives a home feed list of banner carousels, app entries and ad cards, with an optional footer
 * row after them that reflects a LoadState. Content rows live in items, and the footer, when
 * shown, takes the one position after them, items.size. updateData replaces the whole list and
 * diffs old against new by per-kind id. appendEntries adds app rows at the end, and setLoadState
 * inserts, removes or rebinds the footer. Each carousel row hosts its own horizontal nested list
 * that snaps to one page at a time.
 */
package com.beltaro.calendar.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.beltaro.calendar.databinding.ItemHomeAdBinding
import com.beltaro.calendar.databinding.ItemHomeAppBinding
import com.beltaro.calendar.databinding.ItemHomeBannerBinding
import com.beltaro.calendar.databinding.ItemHomeBannerCarouselBinding
import com.beltaro.calendar.databinding.ItemListFooterBinding
import com.beltaro.calendar.model.HomeListItem
import com.beltaro.calendar.model.LoadState
import com.beltaro.calendar.widget.bindAdInfo
import com.beltaro.calendar.widget.bindLoadState

/**
 * 首页列表适配器
 *
 * 支持四种 ViewType：
 * - Banner（分页）
 * - App
 * - Ad（广告卡片）
 * - Footer（加载状态）
 */
class HomeListAdapter(
    private val onAppClick: ((HomeListItem.AppEntry) -> Unit)? = null,
    private val onBannerStartClick: ((HomeListItem.Banner) -> Unit)? = null,
    private val onFooterRetry: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only content rows are stored here; the footer is never added, so items.size is always the
     * footer's adapter position.
     */
    private val items = mutableListOf<HomeListItem>()
    private var loadState: LoadState = LoadState.IDLE

    companion object {
        private const val TYPE_BANNER = 0
        private const val TYPE_APP = 1
        private const val TYPE_FOOTER = 2
        private const val TYPE_AD = 3
    }

    /**
     * IDLE is the only state without a footer; every other state shows one.
     */
    private fun hasFooter(): Boolean = loadState != LoadState.IDLE

    fun isFooterPosition(position: Int): Boolean = hasFooter() && position == items.size

    /**
     * For example, 5 items while loading gives 6 rows, with the footer at position 5.
     */
    override fun getItemCount(): Int = items.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // The footer check must come first, because items[position] would be out of range at
        // position items.size.
        if (isFooterPosition(position)) return TYPE_FOOTER
        // Any item that is neither a carousel nor an ad gets the app layout, and onBindViewHolder
        // then casts it to AppEntry.
        return when (items[position]) {
            is HomeListItem.BannerCarousel -> TYPE_BANNER
            is HomeListItem.AdInfo -> TYPE_AD
            else -> TYPE_APP
        }
    }

    fun updateData(newItems: List<HomeListItem>) {
        // A copy is taken because items is cleared and refilled in place; diffing against the live
        // list would compare the new data with itself.
        val oldItems = items.toList()
        items.clear()
        items.addAll(newItems)
        // The diff covers content rows only. The footer sits after them, so its position moves
        // with the inserts and removals dispatched here.
        val diffResult = DiffUtil.calculateDiff(HomeDiffCallback(oldItems, items))
        diffResult.dispatchUpdatesTo(this)
    }

    /** 在列表末尾追加一批 App 条目 */
    fun appendEntries(more: List<HomeListItem.AppEntry>) {
        // An empty batch returns early, so no zero-length insert is dispatched.
        if (more.isEmpty()) return
        // New rows go in before the footer position, so an existing footer is shifted down by
        // more.size.
        val insertStart = items.size
        items.addAll(more)
        notifyItemRangeInserted(insertStart, more.size)
    }

    /**
     * 加载状态变化：靠 [notifyItemInserted] / [notifyItemRemoved] 让 Footer 行出现或消失。
     */
    fun setLoadState(state: LoadState) {
        // Setting the current state again dispatches nothing.
        if (loadState == state) return
        val hadFooter = hasFooter()
        loadState = state
        val hasFooterNow = hasFooter()
        // Moving from IDLE to any other state inserts the footer at items.size, and moving back to
        // IDLE removes it. Moving between two non-IDLE states only rebinds the existing footer.
        when {
            !hadFooter && hasFooterNow -> notifyItemInserted(items.size)
            hadFooter && !hasFooterNow -> notifyItemRemoved(items.size)
            hasFooterNow -> notifyItemChanged(items.size)
            else -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_BANNER -> {
                val binding = ItemHomeBannerCarouselBinding.inflate(layoutInflater, parent, false)
                BannerCarouselViewHolder(binding)
            }

            TYPE_FOOTER -> {
                val binding = ItemListFooterBinding.inflate(layoutInflater, parent, false)
                FooterViewHolder(binding)
            }

            TYPE_AD -> {
                val binding = ItemHomeAdBinding.inflate(layoutInflater, parent, false)
                AdViewHolder(binding)
            }

            else -> {
                val binding = ItemHomeAppBinding.inflate(layoutInflater, parent, false)
                AppViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer is bound from the adapter's loadState rather than from items, which has no
        // entry at that position.
        when (holder) {
            is FooterViewHolder -> holder.bind(loadState)
            is BannerCarouselViewHolder -> holder.bind(items[position] as HomeListItem.BannerCarousel)
            is AppViewHolder -> holder.bind(items[position] as HomeListItem.AppEntry)
            is AdViewHolder -> holder.binding.bindAdInfo(items[position] as HomeListItem.AdInfo)
        }
    }

    inner class BannerCarouselViewHolder(
        private val binding: ItemHomeBannerCarouselBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each carousel holder owns one page adapter that is reused for every item bound to it.
         */
        private val pageAdapter = BannerPageAdapter()

        init {
            binding.rvBannerPages.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            binding.rvBannerPages.adapter = pageAdapter
            // Swipes settle on a single page instead of stopping between pages.
            PagerSnapHelper().attachToRecyclerView(binding.rvBannerPages)
        }

        fun bind(item: HomeListItem.BannerCarousel) {
            pageAdapter.submit(item.banners)
        }
    }

    private inner class BannerPageAdapter : RecyclerView.Adapter<BannerPageAdapter.PageViewHolder>() {

        private val pages = mutableListOf<HomeListItem.Banner>()

        fun submit(newPages: List<HomeListItem.Banner>) {
            // Rebinding with an equal list skips the full refresh.
            if (pages == newPages) return
            pages.clear()
            pages.addAll(newPages)
            // All pages are redrawn because no per-page diff is computed.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
            val binding = ItemHomeBannerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return PageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
            holder.bind(pages[position])
        }

        inner class PageViewHolder(
            private val binding: ItemHomeBannerBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(page: HomeListItem.Banner) {
                binding.tvBannerTitle.text = page.title
                binding.tvBannerTag.text = page.tag
                binding.tvBannerDesc.text = page.desc
                page.iconUrl.loadRoundedIcon(binding.ivBannerIcon)

                // The listener is reset on every bind, so a recycled page view reports the banner
                // it currently shows.
                binding.btnBannerStart.setOnClickListener {
                    onBannerStartClick?.invoke(page)
                }
            }
        }
    }

    inner class AppViewHolder(
        private val binding: ItemHomeAppBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeListItem.AppEntry) {
            binding.tvAppName.text = item.name
            item.iconUrl.loadRoundedIcon(binding.ivAppIcon)

            binding.rootAppItem.setOnClickListener {
                onAppClick?.invoke(item)
            }
        }
    }

    inner class AdViewHolder(
        val binding: ItemHomeAdBinding
    ) : RecyclerView.ViewHolder(binding.root)

    inner class FooterViewHolder(
        private val binding: ItemListFooterBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(state: LoadState) {
            binding.bindLoadState(state) {
                // Retry is forwarded to the outer adapter's callback.
                this@HomeListAdapter.onFooterRetry?.invoke()
            }
        }
    }

    private class HomeDiffCallback(
        private val old: List<HomeListItem>,
        private val new: List<HomeListItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = old.size
        override fun getNewListSize(): Int = new.size

        /**
         * Ids are compared only between items of the same kind, so a row that changes kind counts
         * as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
            val oldItem = old[oldPos]
            val newItem = new[newPos]
            return when {
                oldItem is HomeListItem.BannerCarousel && newItem is HomeListItem.BannerCarousel ->
                    oldItem.id == newItem.id

                oldItem is HomeListItem.AppEntry && newItem is HomeListItem.AppEntry ->
                    oldItem.id == newItem.id

                oldItem is HomeListItem.AdInfo && newItem is HomeListItem.AdInfo ->
                    oldItem.id == newItem.id

                else -> false
            }
        }

        /**
         * This relies on the items' equals. When ids match but content differs, DiffUtil
         * dispatches a change for that row.
         */
        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean =
            old[oldPos] == new[newPos]
    }
}
