/*
 * Loads a paged list of games from a remote tool service and exposes it through LiveData. The full
 * first page is published on games, and each later page is published on appendGames for the UI to
 * append. Page counters, an end flag and a single request lock are shared state. They decide which
 * page each public call fetches, and whether it fetches at all. loadState, firstPageLoading and
 * error report the progress and outcome of each request.
 */
package com.beltaro.calendar.ui.news

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltaro.calendar.common.base.BaseViewModel
import com.beltaro.calendar.data.api.ToolGameApiService
import com.beltaro.calendar.data.api.config.RetrofitConfig
import com.beltaro.calendar.data.model.remote.tool.ToolGamePageRequest
import com.beltaro.calendar.model.LoadState
import com.beltaro.calendar.model.NewsGameItem
import kotlinx.coroutines.launch

class NewsViewModel : BaseViewModel() {

    private val toolGameApiService: ToolGameApiService by lazy {
        RetrofitConfig.createToolService(ToolGameApiService::class.java)
    }

    private val _games = MutableLiveData<List<NewsGameItem>>()
    val games: LiveData<List<NewsGameItem>> = _games

    private val _appendGames = MutableLiveData<List<NewsGameItem>>()
    val appendGames: LiveData<List<NewsGameItem>> = _appendGames

    private val _loadState = MutableLiveData(LoadState.IDLE)
    val loadState: LiveData<LoadState> = _loadState

    private val _firstPageLoading = MutableLiveData(false)
    val firstPageLoading: LiveData<Boolean> = _firstPageLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    // 当前已加载成功的最大页码。0 表示尚未加载成功过第一页（首次进入 / 首屏失败态）。
    private var currentPage = 0
    // 已加载的游戏总条数，用于判定是否已触底。
    private var loadedCount = 0
    private var reachedEnd = false
    // 加载锁：任意请求进行中为 true，防止第一页、滚动加载、重试、下拉刷新并发请求。
    private var requesting = false

    fun loadFirstPage() {
        // After the first page succeeds, currentPage is above 0, so this does nothing until
        // refresh resets it.
        if (currentPage > 0 || requesting) return
        fetchPage(1, isFirstPage = true)
    }

    fun loadNextPage() {
        // Paging starts only after a first page has succeeded.
        if (requesting || reachedEnd || currentPage == 0) return
        fetchPage(currentPage + 1, isFirstPage = false)
    }

    /** 失败兜底：首次进入失败重试第一页；滚动加载失败重试上次失败的页。 */
    fun retry() {
        if (requesting) return
        // currentPage changes only on success, so currentPage + 1 is the page that failed. For
        // example, if pages 1 to 3 loaded and page 4 failed, retry fetches page 4.
        if (currentPage == 0) {
            fetchPage(1, isFirstPage = true)
        } else {
            fetchPage(currentPage + 1, isFirstPage = false)
        }
    }

    /** 下拉刷新：重置状态后从第 1 页重新加载，覆盖列表。 */
    fun refresh() {
        if (requesting) return
        // The old list stays visible until the new first page replaces it through games.
        currentPage = 0
        reachedEnd = false
        loadedCount = 0
        fetchPage(1, isFirstPage = true)
    }

    private fun fetchPage(page: Int, isFirstPage: Boolean) {
        // The lock is set before launch, so a second call made before the coroutine runs is
        // rejected.
        requesting = true
        if (isFirstPage) _firstPageLoading.value = true
        _loadState.value = LoadState.LOADING

        viewModelScope.launch {
            try {
                val response = toolGameApiService.toolGamePage(
                    ToolGamePageRequest(current = page, size = PAGE_SIZE),
                )

                if (response.code != 200) {
                    onPageFailed("接口返回异常：${response.message}", isFirstPage)
                    return@launch
                }

                val data = response.data
                val records = data?.records ?: emptyList()
                val mapped = records.mapIndexed { index, dto ->
                    NewsGameItem(
                        id = if (dto.id != 0L) dto.id.toString() else "p${page}_$index",
                        name = dto.gameName ?: "",
                        iconUrl = dto.gameIcon,
                        gameUrl = dto.gameUrl,
                    )
                }

                currentPage = page
                loadedCount = if (isFirstPage) mapped.size else loadedCount + mapped.size
                val total = data?.total
                // 结束判定：按 total 判定（loadedCount 已达 total）或本页返回条数不足 pageSize。
                reachedEnd = mapped.size < PAGE_SIZE || (total != null && total > 0 && loadedCount >= total)

                if (isFirstPage) {
                    // Each page is published in the server's order.
                    _games.value = mapped
                } else if (mapped.isNotEmpty()) {
                    // An empty later page publishes nothing and only updates the end flag.
                    _appendGames.value = mapped
                }

                _loadState.value = LoadState.IDLE
            } catch (e: Exception) {
                onPageFailed(e.message ?: "网络异常", isFirstPage)
            } finally {
                // This also runs after the early return for a non-200 code, so the lock is always
                // released.
                requesting = false
                if (isFirstPage) _firstPageLoading.value = false
            }
        }
    }

    private fun onPageFailed(message: String, isFirstPage: Boolean) {
        _loadState.value = LoadState.FAILED
        _error.value = message
        // A failed first load shows an empty list rather than stale items.
        if (isFirstPage) _games.value = emptyList()
    }

    fun clearError() {
        // Clearing error keeps an observer from showing the same message again.
        _error.value = null
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
