/*
 * Hosts a screen that switches between a five-column game grid and an in-page WebView browser,
 * with interstitial, rewarded and feed ads wired into its navigation. NewsViewModel supplies game
 * pages through LiveData, and observeViewModel pushes them into NewsGameAdapter; scrolling near
 * the end asks for the next page. Tapping a game runs GameTuneFlowController, and its completion
 * opens the game address in the WebView. Typed input is turned into a URL and opened only after a
 * rewarded video settles. The isWebViewVisible flag is the shared state that back, forward,
 * refresh, the tab alpha and the back key all read to choose between grid and browser.
 */
package com.beltaro.calendar.ui.news

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.OneShotPreDrawListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.beltaro.calendar.R
import com.beltaro.calendar.ad.AdHelper
import com.beltaro.calendar.ad1.AdTrigger
import com.beltaro.calendar.ad1.support.RewardSettleGate
import com.beltaro.calendar.adapter.NewsGameAdapter
import com.beltaro.calendar.common.AdEntryBanner
import com.beltaro.calendar.common.base.BaseActivity
import com.beltaro.calendar.common.base.BaseViewModel
import com.beltaro.calendar.databinding.ActivityNewsBinding
import com.beltaro.calendar.dialog.GameTuneFlowController
import com.beltaro.calendar.dialog.UserCenterDrawer
import com.beltaro.calendar.widget.LoadMoreScrollListener
import com.beltaro.calendar.widget.SearchLengthFilter
import com.beltaro.calendar.widget.padTopForStatusBar

/**
 * 资讯页。
 *
 * 职责：
 * - 顶部「游戏」入口：点击关闭本页
 * - 地址 / 搜索框：输入网址或关键词，看完激励视频后在页内 WebView 打开
 * - 游戏矩阵（5 列）+ 触底加载更多
 * - 底部浏览器导航栏与信息流广告
 */
class NewsActivity : BaseActivity<ActivityNewsBinding, BaseViewModel>() {

    override fun getViewBinding() = ActivityNewsBinding.inflate(layoutInflater)

    /**
     * Assigned at the start of initView; the setup lambdas and observers below all read it, so it
     * must be set before setupRecyclerView and observeViewModel run.
     */
    private lateinit var newsViewModel: NewsViewModel
    /**
     * Created in setupRecyclerView, which must run before observeViewModel and the span lookup
     * reach it.
     */
    private lateinit var newsGameAdapter: NewsGameAdapter

    /** 游戏调优流程控制器 */
    private val tuneFlow: GameTuneFlowController by lazy {
        // Lazy, so the controller is built on first use; the completion callback ignores its first
        // argument and passes only the game address to openGameInWebView.
        GameTuneFlowController(this) { _, gameUrl ->
            openGameInWebView(gameUrl)
        }
    }

    /**
     * Lazy: built on the first settings tap and reused for later taps; onDestroy dismisses it.
     */
    private val userCenterDrawer: UserCenterDrawer by lazy {
        UserCenterDrawer(this)
    }

    /**
     * Main-looper handler for the delayed interstitials; onDestroy removes every pending callback
     * so none fires after the activity is gone.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The view model is fetched before the setup methods that capture it, and observers are
     * registered before loadFirstPage is requested.
     */
    override fun initView() {
        newsViewModel = ViewModelProvider(this)[NewsViewModel::class.java]

        // 根布局顶部让出状态栏高度
        binding.root.padTopForStatusBar()

        setupRecyclerView()
        setupTopEntries()
        setupSearchBox()
        setupBrowserTab()
        observeViewModel()

        // 在 Activity 创建时就调用接口获取游戏 URL
        newsViewModel.loadFirstPage()

        // WebView settings, the feed ad and ad preloading wait for the first pre-draw and then one
        // more post, so they run after initView rather than during it.
        OneShotPreDrawListener.add(binding.root) {
            binding.root.post {
                setupWebView()
                setupBottomAd()

                // 预加载广告
                AdHelper.preloadAds(this)
            }
        }

        // 进入页面时展示插屏广告
        handler.postDelayed({
            // Runs PAGE_INTERSTITIAL_DELAY_MS (1 second) after initView, unless onDestroy has
            // removed it first.
            showPageInterstitialAd()
        }, PAGE_INTERSTITIAL_DELAY_MS)
    }

    private fun setupRecyclerView() {
        // Game taps start the tune flow instead of opening the address directly; the address
        // reaches the WebView only through the flow's completion callback.
        newsGameAdapter = NewsGameAdapter(
            onGameClick = { game ->
                Log.d(TAG, "点击游戏「${game.name}」落地地址=${game.gameUrl}")
                // 进入调优流程
                tuneFlow.start(game.name, game.gameUrl, game.iconUrl)
            },
            onFooterRetry = {
                newsViewModel.retry()
            }
        )

        // The footer row takes all five spans and every game cell takes one, so games fill rows of
        // five and the footer sits on its own row.
        val layoutManager = GridLayoutManager(this, GRID_SPAN_COUNT).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (newsGameAdapter.isFooterPosition(position)) GRID_SPAN_COUNT else 1
                }
            }
        }

        binding.recyclerView.apply {
            this.layoutManager = layoutManager
            adapter = newsGameAdapter

            // Each callback from the scroll listener asks the view model for the next page; the
            // extra items arrive through appendGames.
            addOnScrollListener(LoadMoreScrollListener(
                onLoadMore = {
                    newsViewModel.loadNextPage()
                }
            ))
        }
    }

    private fun setupTopEntries() {
        // 「游戏」入口：关闭本页
        binding.layoutGameEntry.setOnClickListener {
            finish()
        }
    }

    private fun setupSearchBox() {
        // 地址输入框最多 500 字，超出截断并 toast
        binding.etSearch.filters = arrayOf(
            SearchLengthFilter(ADDRESS_MAX_LENGTH) {
                showToast(R.string.news_address_max_length_toast)
            }
        )

        // 软键盘搜索键（IME_ACTION_SEARCH）或回车键触发跳转
        binding.etSearch.setOnEditorActionListener { _, actionId, event ->
            val isSearchAction = actionId == EditorInfo.IME_ACTION_SEARCH
            // A hardware Enter key sends both ACTION_DOWN and ACTION_UP; only the down event
            // counts, so one press searches once.
            val isEnterKey = event != null && event.keyCode == KeyEvent.KEYCODE_ENTER &&
                    event.action == KeyEvent.ACTION_DOWN
            if (isSearchAction || isEnterKey) {
                performSearch()
                true
            } else {
                // Returning false leaves other editor actions to the EditText's default handling.
                false
            }
        }
    }

    /**
     * 软键盘搜索键 / 回车：按地址跳转。
     * - 输入已是 http/https URL → 直接在本页 WebView 打开
     * - 输入看似域名 / IP → 补 https:// 后跳转 WebView
     * - 其他输入（关键词）→ 转为 Bing 搜索 URL 跳转 WebView
     * - 地址为空 → 不处理
     */
    private fun performSearch() {
        // Null text and whitespace-only input both collapse to an empty string and stop here.
        val keyword = binding.etSearch.text?.toString()?.trim().orEmpty()
        if (keyword.isEmpty()) return

        // Focus and keyboard are dropped before the ad flow starts.
        binding.etSearch.clearFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)

        // The target is computed once and captured by the callbacks, so editing the box during the
        // ad does not change what opens.
        val targetUrl = resolveNavigationUrl(keyword)
        Log.d(TAG, "输入「$keyword」→ 打开 $targetUrl")

        Log.d(TAG, "打开网页前展示激励视频广告")

        // 先展示激励视频，奖励结算后（最长等待 300 秒）才在 WebView 打开目标地址
        AdEntryBanner.show(R.string.news_search_ad_loading_toast)
        // Only onReward leads to a page load; onCanceled and onFailed both dismiss the banner and
        // show the same toast. Each of the three paths dismisses the banner shown above.
        AdHelper.showRewardAd(
            activity = this,
            triggerPoint = AdTrigger.NEWS_OPEN_WEB_REWARD.value,
            onReward = {
                RewardSettleGate.awaitSettle(this, RewardSettleGate.LONG_MAX_WAIT_MS) {
                    Log.d(TAG, "激励视频观看完成，加载 $targetUrl")
                    AdEntryBanner.dismiss()
                    showToast(R.string.news_search_ad_done_toast)
                    showWebView(targetUrl)
                    // Delayed by SEARCH_INTERSTITIAL_DELAY_MS (500 ms), after showWebView has
                    // already started the load.
                    handler.postDelayed({ showSearchResultInterstitialAd() }, SEARCH_INTERSTITIAL_DELAY_MS)
                }
            },
            onCanceled = {
                Log.d(TAG, "激励视频未看完，不加载 $targetUrl")
                AdEntryBanner.dismiss()
                showToast(R.string.news_search_ad_incomplete_toast)
            },
            onFailed = {
                Log.d(TAG, "激励视频异常，不加载 $targetUrl")
                AdEntryBanner.dismiss()
                showToast(R.string.news_search_ad_incomplete_toast)
            }
        )
    }

    /**
     * 解析输入得到导航 URL：
     * - URL（http/https 开头）→ 直接返回
     * - 域名 / IP → 补 https:// 前缀
     * - 其他 → 转成 Bing 搜索 URL
     */
    private fun resolveNavigationUrl(input: String): String {
        // Only the scheme check is case-insensitive; the input is returned or prefixed with its
        // original case.
        val lower = input.lowercase()
        return when {
            lower.startsWith(SCHEME_HTTP) || lower.startsWith(SCHEME_HTTPS) -> input

            DOMAIN_PATTERN.matches(input) || IPV4_PATTERN.matches(input) ->
                "$SCHEME_HTTPS$input"

            else -> String.format(SEARCH_URL_TEMPLATE, android.net.Uri.encode(input))
        }
    }

    /**
     * Settings and both clients are applied once, from the post scheduled in initView.
     */
    internal fun setupWebView() {
        binding.webView.settings.apply {
            // 用户输入的网页会跳转到各类需要脚本 / 存储的站点，这里按标准设置开启。
            @Suppress("SetJavaScriptEnabled")
            javaScriptEnabled = true
            domStorageEnabled = true
            // Overview mode together with a wide viewport lays pages out at their declared width
            // and zooms out to fit the screen.
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom stays available, while the on-screen zoom buttons are hidden.
            displayZoomControls = false
        }

        binding.webView.webViewClient = object : WebViewClient() {
            // Returning false keeps every link navigation inside this WebView instead of handing
            // it to another app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean = false

            override fun doUpdateVisitedHistory(
                view: WebView?,
                url: String?,
                isReload: Boolean
            ) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Back and forward alpha is refreshed on each history change, because canGoBack
                // and canGoForward change only as navigation moves through history.
                updateBrowserTabState()
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
            }
        }
    }

    // region 底部浏览器导航栏 ------------------------------------------

    private fun setupBrowserTab() {
        // Back, forward, home and refresh each run their action first, then request the
        // NEWS_TAB_INTERS interstitial through bindBrowserTab.
        binding.btnTabBack.bindBrowserTab { navigateBack() }
        binding.btnTabForward.bindBrowserTab { navigateForward() }
        binding.btnTabHome.bindBrowserTab { showGameGrid() }
        binding.btnTabRefresh.bindBrowserTab { refreshCurrentPage() }
        // 「设置」不是简单跳页，而是底部拉出"用户中心"抽屉。
        binding.btnTabMenu.setOnClickListener {
            Log.d(TAG, "点击设置：先拉插屏，再滑出用户中心抽屉")
            // 先展示插屏广告，再滑出用户中心抽屉
            showTabInterstitialAd(AdTrigger.NEWS_SETTINGS_INTERS)
            // The drawer opens right after the interstitial is requested, without waiting for
            // onClosed.
            showUserCenterDrawer()
        }
        // isWebViewVisible is still false here, so both arrows start at the disabled alpha of 0.3.
        updateBrowserTabState()
    }

    /**
     * 底部导航 Tab 按钮通用绑定：点击后除执行主动作外，还会触发对应插屏广告。
     */
    private inline fun View.bindBrowserTab(crossinline onClick: () -> Unit) {
        // crossinline lets the inlined action be called from inside the listener lambda; the
        // action always runs before the ad request.
        setOnClickListener {
            onClick()
            showTabInterstitialAd(AdTrigger.NEWS_TAB_INTERS)
        }
    }

    /**
     * Shared by the tab buttons and the settings button; only the trigger value differs, and
     * closing the ad just logs.
     */
    private fun showTabInterstitialAd(triggerPoint: AdTrigger) {
        Log.d(TAG, "底部导航栏点击，插入插屏广告（${triggerPoint.value}）")
        AdHelper.showInterstitialAd(
            activity = this,
            triggerPoint = triggerPoint.value,
            onClosed = { Log.d(TAG, "底部导航栏插屏广告已关闭") }
        )
    }

    /** 浏览器"后退"：WebView 有历史就回退，否则返回资讯矩阵首页 */
    private fun navigateBack() {
        // While the grid is showing, this always falls through to showGameGrid, which re-applies
        // the grid state.
        if (isWebViewVisible && binding.webView.canGoBack()) {
            Log.d(TAG, "浏览器后退：${binding.webView.url}")
            binding.webView.goBack()
        } else {
            Log.d(TAG, "浏览器已到历史栈底，回到资讯首页")
            showGameGrid()
        }
    }

    /** 浏览器"前进"：WebView 有前进历史才执行，否则忽略 */
    private fun navigateForward() {
        if (isWebViewVisible && binding.webView.canGoForward()) {
            Log.d(TAG, "浏览器前进：${binding.webView.url}")
            binding.webView.goForward()
        } else {
            Log.d(TAG, "浏览器无前进历史，忽略")
        }
    }

    /** 浏览器"刷新"：WebView 重载当前页；资讯矩阵页重新拉取游戏列表 */
    private fun refreshCurrentPage() {
        // The view model refresh happens only while the grid is showing; a visible page is
        // reloaded instead.
        if (isWebViewVisible) {
            Log.d(TAG, "重载网页：${binding.webView.url}")
            binding.webView.reload()
        } else {
            Log.d(TAG, "在资讯首页，重新拉取游戏列表")
            newsViewModel.refresh()
        }
    }

    /** 按 WebView 可后退/前进状态切换按钮透明度（禁用态 0.3） */
    private fun updateBrowserTabState() {
        // Both flags are false while the grid is visible, even when the WebView still holds
        // history, because showGameGrid hides the WebView without clearing it.
        val canBack = isWebViewVisible && binding.webView.canGoBack()
        val canForward = isWebViewVisible && binding.webView.canGoForward()
        binding.btnTabBack.alpha =
            if (canBack) TAB_ICON_ENABLED_ALPHA else TAB_ICON_DISABLED_ALPHA
        binding.btnTabForward.alpha =
            if (canForward) TAB_ICON_ENABLED_ALPHA else TAB_ICON_DISABLED_ALPHA
    }

    // endregion ---------------------------------------------------------

    // region 广告 ------------------------------------------------------

    /**
     * 首屏底部展示信息流广告，容器高度上限为 160dp。
     */
    internal fun setupBottomAd() {
        // Converts dp to px: at density 2.75, 160 × 2.75 = 440 px; toInt drops any fractional
        // part.
        val maxHeightPx = (MAX_FEED_AD_HEIGHT_DP * resources.displayMetrics.density).toInt()
        // The height cap is set before the ad is requested, so the container already has it when
        // the ad is placed.
        binding.layoutAdSdk.maxHeightPx = maxHeightPx
        AdHelper.showFeedAd(
            activity = this,
            container = binding.layoutAdSdk,
            triggerPoint = AdTrigger.NEWS_BOTTOM_FEED.value
        )
    }

    /**
     * 进入页面一定时长后，展示页面插屏广告。
     */
    private fun showPageInterstitialAd() {
        Log.d(TAG, "展示页面插屏广告")
        AdHelper.showInterstitialAd(
            activity = this,
            triggerPoint = AdTrigger.NEWS_PAGE_INTERS.value,
            onClosed = { Log.d(TAG, "页面插屏广告已关闭") }
        )
    }

    /**
     * 输入搜索 / URL 后在 WebView 打开页面，延时一段时间展示搜索结果页插屏广告。
     */
    internal fun showSearchResultInterstitialAd() {
        Log.d(TAG, "展示搜索结果页插屏广告")
        AdHelper.showInterstitialAd(
            activity = this,
            triggerPoint = AdTrigger.NEWS_SEARCH_RESULT_INTERS.value,
            onClosed = { Log.d(TAG, "搜索结果页插屏广告已关闭") }
        )
    }

    // endregion ---------------------------------------------------------

    // region 用户中心抽屉 ------------------------------------------------

    /**
     * 点击底部导航「设置」触发：展示"用户中心"底栏抽屉。
     *
     * 抽屉入口：
     * - 关于我们：跳转系统浏览器打开 [ABOUT_US_URL]
     * - 查看版本号：toast 展示当前 versionName
     * - 客服：跳转系统浏览器打开 [SERVICE_URL]
     */
    private fun showUserCenterDrawer() {
        Log.d(TAG, "展示用户中心抽屉")
        userCenterDrawer.show(
            onAbout = {
                Log.d(TAG, "用户中心 - 关于我们：跳转浏览器 $ABOUT_US_URL")
                openInBrowser(ABOUT_US_URL)
            },
            onVersion = {
                Log.d(TAG, "用户中心 - 查看版本号")
                showVersionToast()
            },
            onService = {
                Log.d(TAG, "用户中心 - 客服：跳转浏览器 $SERVICE_URL")
                openInBrowser(SERVICE_URL)
            }
        )
    }

    /** 用系统浏览器打开 [url]；跳转失败才 toast。 */
    private fun openInBrowser(url: String) {
        try {
            // ACTION_VIEW with an https Uri lets the system choose a browser; if no app can handle
            // it, startActivity throws ActivityNotFoundException, which is caught below.
            startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        } catch (throwable: Exception) {
            Log.w(TAG, "跳转浏览器失败：$url", throwable)
            showToast(R.string.user_center_open_browser_failed)
        }
    }

    /** 读取 app 当前 versionName 并 toast。`versionName` 为 null 或读取失败时显示占位。 */
    private fun showVersionToast() {
        val versionName = try {
            // Flags 0 ask for basic package info; versionName can still be null, and the fallback
            // below covers that case.
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            Log.w(TAG, "获取版本号失败", e)
            null
        }
        // A null name, or a failed lookup, fills the format argument with "-".
        val text = getString(R.string.user_center_version, versionName ?: "-")
        showToast(text)
    }

    // endregion ---------------------------------------------------------

    private fun observeViewModel() {
        // A full list replaces the adapter content and also drives the empty hint; appended pages
        // go through appendList and never change the hint.
        newsViewModel.games.observe(this) { allGames ->
            newsGameAdapter.submitList(allGames)
            binding.tvEmptyHint.visibility =
                if (allGames.isEmpty()) View.VISIBLE else View.GONE
        }

        newsViewModel.appendGames.observe(this) { appendGames ->
            newsGameAdapter.appendList(appendGames)
        }

        newsViewModel.loadState.observe(this) { state ->
            newsGameAdapter.setLoadState(state)
        }

        // Clearing the error after the toast stops the same message from showing again when the
        // observer re-attaches, for example after a configuration change.
        newsViewModel.error.observe(this) { message ->
            message?.let {
                showToast(getString(R.string.list_load_failed_toast, it))
                newsViewModel.clearError()
            }
        }
    }

    /** 游戏列表 ↔ WebView 切换 */
    private var isWebViewVisible = false

    /**
     * The flag is set before loading, so the tab state computed at the end sees the browser as
     * visible; the grid is only set to GONE, so its views and loaded items stay in place.
     */
    internal fun showWebView(url: String) {
        isWebViewVisible = true
        binding.layoutGridPage.visibility = View.GONE
        binding.webView.visibility = View.VISIBLE
        binding.webView.loadUrl(url)
        updateBrowserTabState()
    }

    private fun showGameGrid() {
        isWebViewVisible = false
        binding.webView.visibility = View.GONE
        // Stops any page load that is still running; the history is kept, so a later showWebView
        // adds to the same back stack.
        binding.webView.stopLoading()
        binding.layoutGridPage.visibility = View.VISIBLE
        updateBrowserTabState()

        // 恢复空页状态
        val allGames = newsViewModel.games.value
        // A null value, before the first page arrives, counts as empty and shows the hint.
        binding.tvEmptyHint.visibility =
            if (allGames.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 调优完成后，在 WebView 内打开游戏落地地址（来自后端 gameUrl）。
     *
     * @param gameUrl 后端给出的游戏落地地址，必须非空才能跳转。
     */
    internal fun openGameInWebView(gameUrl: String?) {
        // Addresses made only of spaces are rejected the same way as null ones.
        if (gameUrl.isNullOrBlank()) {
            Log.w(TAG, "调优完成，但后端未下发落地地址，本次不跳转")
            showToast(R.string.tune_open_failed_toast)
            return
        }
        Log.d(TAG, "调优完成，在 WebView 打开游戏官网 $gameUrl")
        showWebView(gameUrl)
    }

    /**
     * Priority order: an open tune flow gets the back press first, then WebView history, then
     * leaving the browser for the grid; only on the grid does the activity handle back itself.
     */
    override fun onBackPressed() {
        // 调优流程显示中时，交给默认返回处理
        if (tuneFlow.isShowing()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }

        when {
            isWebViewVisible && binding.webView.canGoBack() -> {
                binding.webView.goBack()
            }

            isWebViewVisible -> {
                showGameGrid()
            }

            else -> {
                // 在资讯首页时，交给默认返回处理
                @Suppress("DEPRECATION")
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        // Pending interstitial posts are removed first, so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        tuneFlow.release()
        userCenterDrawer.dismiss()
        AdHelper.releaseAdContainer(binding.layoutAdSdk)
        // The WebView is destroyed after the ad container is released and before super.onDestroy.
        binding.webView.destroy()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "NewsActivity"

        /**
         * Sets the number of columns, and also the span the footer row takes.
         */
        private const val GRID_SPAN_COUNT = 5
        private const val PAGE_INTERSTITIAL_DELAY_MS = 1_000L
        private const val SEARCH_INTERSTITIAL_DELAY_MS = 500L
        private const val TAB_ICON_ENABLED_ALPHA = 1.0f
        /**
         * Alpha for the back or forward button when history does not allow that move.
         */
        private const val TAB_ICON_DISABLED_ALPHA = 0.3f

        private const val ADDRESS_MAX_LENGTH = 500

        /**
         * These prefixes are compared against lowercased input, so they must stay lowercase.
         */
        private const val SCHEME_HTTP = "http://"
        private const val SCHEME_HTTPS = "https://"

        private const val ABOUT_US_URL = "https://app.example"
        private const val SERVICE_URL = "https://app.example"

        // 输入不符合 URL / 域名 / IP 格式时，按关键词搜索走的默认引擎
        private const val SEARCH_URL_TEMPLATE = "https://cn.bing.com/search?q=%s"

        // 域名：至少两段且末段至少两字母
        private val DOMAIN_PATTERN = Regex(
            "^[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,}(:\\d{1,5})?(/\\S*)?$"
        )

        // IPv4（可带端口路径）
        private val IPV4_PATTERN = Regex(
            "^(\\d{1,3}\\.){3}\\d{1,3}(:\\d{1,5})?(/\\S*)?$"
        )

        /** 首屏底部 feed 广告最大展示高度（dp）。 */
        private const val MAX_FEED_AD_HEIGHT_DP = 160
    }
}
