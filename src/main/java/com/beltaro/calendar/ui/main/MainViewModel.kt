package com.beltaro.calendar.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.beltaro.calendar.common.base.BaseViewModel
import com.beltaro.calendar.data.api.GameApiService
import com.beltaro.calendar.data.api.HomeApiService
import com.beltaro.calendar.data.api.config.RetrofitConfig
import com.beltaro.calendar.data.model.remote.classification.GameListByCategoryRequest
import com.beltaro.calendar.data.model.remote.home.HomeIndexData
import com.beltaro.calendar.data.model.remote.home.HomeIndexRequest
import com.beltaro.calendar.model.HomeListItem
import com.beltaro.calendar.model.LoadState
import kotlinx.coroutines.launch

/**
 * 首页数据：home/index 的轮播 + game/listByCategory 的分页游戏条目。
 */
class MainViewModel : BaseViewModel() {

    private val homeApiService: HomeApiService by lazy {
        RetrofitConfig.createService(HomeApiService::class.java)
    }

    private val gameApiService: GameApiService by lazy {
        RetrofitConfig.createService(GameApiService::class.java)
    }

    private val _homeItems = MutableLiveData<List<HomeListItem>>()
    val homeItems: LiveData<List<HomeListItem>> = _homeItems

    private val _appendItems = MutableLiveData<List<HomeListItem.AppEntry>>()
    val appendItems: LiveData<List<HomeListItem.AppEntry>> = _appendItems

    private val _loadState = MutableLiveData(LoadState.IDLE)
    val loadState: LiveData<LoadState> = _loadState

    // 首屏（home/index + 第一页）加载中
    private val _isLoading = MutableLiveData(false)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    // 当前已加载成功的最大页码。0 表示首屏尚未加载成功（首次进入 / 首屏失败态）。
    private var currentPage = 0
    // 已加载的游戏总条数，用于判定是否已触底。
    private var loadedCount = 0
    private var reachedEnd = false
    // 加载锁：任意请求进行中为 true，防止首屏、滚动加载、重试并发请求。
    private var requesting = false
    // 最近一次请求用的包名，滚动加载沿用。
    private var packageName: String? = null

    /** 首屏：请求 home/index 与第一页游戏，发布轮播 + 游戏条目。 */
    fun loadHomeData(packageName: String) {
        if (currentPage > 0 || requesting) return
        this.packageName = packageName
        fetchPage(1, isFirstPage = true)
    }

    fun loadNextPage() {
        if (requesting || reachedEnd || currentPage == 0) return
        fetchPage(currentPage + 1, isFirstPage = false)
    }

    /** 失败兜底：首屏失败重新加载首屏；滚动加载失败重试上次失败的页。 */
    fun retry(packageName: String) {
        if (requesting) return
        this.packageName = packageName
        if (currentPage == 0) {
            fetchPage(1, isFirstPage = true)
        } else {
            fetchPage(currentPage + 1, isFirstPage = false)
        }
    }

    private fun fetchPage(page: Int, isFirstPage: Boolean) {
        // Set before launch so a second call in the same frame is already rejected.
        requesting = true
        if (isFirstPage) _isLoading.value = true
        _loadState.value = LoadState.LOADING

        viewModelScope.launch {
            try {
                // The first page also asks home/index; either request failing fails the first page.
                var banners: HomeListItem.BannerCarousel? = null
                if (isFirstPage) {
                    val homeResponse = homeApiService.getHomeIndex(HomeIndexRequest(packageName))
                    if (homeResponse.code != 200) {
                        onPageFailed("接口返回异常：${homeResponse.message}", isFirstPage)
                        return@launch
                    }
                    banners = homeResponse.data?.toBannerCarousel()
                }

                val response = gameApiService.gameListByCategory(
                    GameListByCategoryRequest(packageName = packageName, current = page, size = PAGE_SIZE),
                )

                if (response.code != 200) {
                    onPageFailed("接口返回异常：${response.message}", isFirstPage)
                    return@launch
                }

                val data = response.data
                // Null data counts as an empty page, which sets reachedEnd.
                val records = data?.records ?: emptyList()
                val mapped = records.mapIndexed { index, dto ->
                    HomeListItem.AppEntry(
                        id = if (dto.id != 0L) dto.id.toString() else "p${page}_$index",
                        name = dto.gameName ?: "",
                        iconUrl = dto.gameIcon,
                        jumpType = dto.jumpType,
                        script = dto.script,
                    )
                }

                // currentPage only moves on success, so retry() after a failed scroll load asks
                // for currentPage + 1 again, which is the page that failed.
                currentPage = page
                loadedCount = if (isFirstPage) mapped.size else loadedCount + mapped.size
                val total = data?.total
                // 结束判定：按 total 判定（loadedCount 已达 total）或本页返回条数不足 pageSize。
                reachedEnd = mapped.size < PAGE_SIZE || (total != null && total > 0 && loadedCount >= total)

                if (isFirstPage) {
                    _homeItems.value = listOfNotNull(banners) + mapped
                } else if (mapped.isNotEmpty()) {
                    // An empty later page publishes nothing.
                    _appendItems.value = mapped
                }

                _loadState.value = LoadState.IDLE
            } catch (e: Exception) {
                onPageFailed(e.message ?: "网络异常", isFirstPage)
            } finally {
                // This runs on the non-200 return@launch paths too, so the lock is always released.
                requesting = false
                if (isFirstPage) _isLoading.value = false
            }
        }
    }

    /** home/index 的产品信息做成一页轮播；没有产品信息时不出轮播。 */
    private fun HomeIndexData.toBannerCarousel(): HomeListItem.BannerCarousel? {
        val product = vestProduct ?: return null
        val banner = HomeListItem.Banner(
            id = "banner_${product.packageName.orEmpty()}",
            iconUrl = product.icon,
            title = product.appName.orEmpty(),
            tag = "",
            desc = "",
        )
        return HomeListItem.BannerCarousel(banners = listOf(banner))
    }

    private fun onPageFailed(message: String, isFirstPage: Boolean) {
        _loadState.value = LoadState.FAILED
        _error.value = message
        // A failed first page clears any list shown before.
        if (isFirstPage) _homeItems.value = emptyList()
    }

    fun clearError() {
        _error.value = null
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
