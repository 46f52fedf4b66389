/*
 * Runs a simulated game-loading dialog that fills a progress bar from 0 to 100, one percent every
 * 100 ms on the main-thread handler. start() inflates and shows the sheet, starts a feed ad and
 * launches the ticker. At 50% the ticker stops posting itself and a reward ad plays. Delivering
 * the reward reposts the tick, while failure or close sets adInterrupted, so a tap on the progress
 * area replays the ad. At 100% the flow waits 400 ms, dismisses the dialog and passes the stored
 * game name and URL to onCompleted. The loading flag gates every tick, and back press, outside tap
 * or release() stop the ticker and drop the view references.
 */
package com.beltaro.calendar.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.beltaro.calendar.R
import com.beltaro.calendar.ad.AdHelper
import com.beltaro.calendar.ad1.AdTrigger
import com.beltaro.calendar.common.AdEntryBanner
import com.beltaro.calendar.common.ToastUtil

/**
 * 游戏加载流程：迷你弹窗 + 100ms×100 → 50% 激励 → 100% 停留 400ms → 回调完成
 */
class GameTuneFlowController(
    private val context: Context,
    private val onCompleted: (gameName: String, gameUrl: String?) -> Unit
) {

    /**
     * Bound to the main looper, so ticks, ad callbacks and view updates all run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var loadingDialog: Dialog? = null
    private var percentText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var feedAdContainer: ViewGroup? = null
    private var progress = 0
    /**
     * Gates loadStep: it is false once 100% is reached or the flow is stopped, so a tick still in
     * the queue returns without changing progress.
     */
    private var loading = false
    /** true：50% 激励已中断，点进度区补播 */
    private var adInterrupted = false
    private var gameName: String = ""
    private var gameUrl: String? = null

    /**
     * Each run adds one percent and reposts itself. At 50 it does not repost, so ticking resumes
     * only through deliverReward. Without ad time, 50% is shown after about 5 s and 100% after
     * about 10 s.
     */
    private val loadStep = object : Runnable {
        override fun run() {
            if (!loading) return
            progress++
            renderProgress()
            when {
                progress == AD_TRIGGER_PROGRESS -> showRewardAd()
                progress >= 100 -> onReached100()
                else -> handler.postDelayed(this, LOAD_STEP_DELAY)
            }
        }
    }

    /**
     * Runs DONE_HOLD_MS after 100%. The dialog is dismissed before onCompleted, so the callback
     * sees no loading sheet on screen.
     */
    private val doneRunnable = Runnable {
        dismissLoading()
        showToast(R.string.tune_done_entering_toast)
        onCompleted(gameName, gameUrl)
    }

    fun start(gameName: String, gameUrl: String?, iconUrl: String? = null) {
        // A second start while the sheet is visible is ignored, so the current name, URL and
        // progress are kept.
        if (loadingDialog?.isShowing == true) return
        this.gameName = gameName
        this.gameUrl = gameUrl
        // Drops a completion still pending from an earlier run, so it cannot fire with this run's
        // game name and URL.
        handler.removeCallbacks(doneRunnable)

        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tune_semi, null)
        contentView.tag = TUNE_POPUP_ID
        contentView.findViewById<TextView>(R.id.tvLaunchTitle)?.text =
            context.getString(R.string.tune_loading_title_format, gameName)
        contentView.findViewById<TextView>(R.id.tvLaunchStatus)?.text =
            context.getString(R.string.tune_loading_status)
        contentView.findViewById<ImageView>(R.id.ivTuneGameIcon)?.let { iv ->
            if (!iconUrl.isNullOrBlank()) {
                Glide.with(context)
                    .load(iconUrl)
                    .placeholder(R.drawable.bg_placeholder_icon)
                    .into(iv)
            }
        }
        percentText = contentView.findViewById(R.id.tvLaunchPercent)
        progressBar = contentView.findViewById(R.id.progressLaunch)
        // Reset so a progress-area tap cannot replay an ad left interrupted by a previous run.
        adInterrupted = false

        // A local outside-tap handler is used instead of the helper's cancelOnOutsideTap so the
        // ticker stops; it does not call cancel(), so the onCancel lambda below does not also run.
        attachOutsideTapHandler(contentView)
        contentView.findViewById<View>(R.id.tuneProgressTouch)?.setOnClickListener {
            onProgressTouch()
        }

        // The trailing lambda is onCancel and runs on back press, because the sheet is cancelable
        // by default.
        loadingDialog = DialogHelper.showCenterSheet(
            context,
            contentView,
            DialogHelper.DIM_LOADING_SHEET
        ) {
            stopTickerAndDismiss()
            showToast(R.string.tune_paused_toast)
        }

        feedAdContainer = contentView.findViewById(R.id.flTuneFeedAdContainer)
        // The feed ad is requested only when the layout has the container and the context is an
        // Activity.
        feedAdContainer?.let { container ->
            val act = context as? Activity ?: return@let
            AdHelper.showFeedAd(act, container, AdTrigger.TUNE_ENV_DIALOG_FEED.value)
        }

        // Ticking starts only after the dialog is shown and the text and bar references have been
        // captured.
        startTicker()
    }

    /**
     * Full teardown: removeCallbacksAndMessages(null) clears both the pending tick and any pending
     * completion, and also hides the ad banner.
     */
    fun release() {
        loading = false
        handler.removeCallbacksAndMessages(null)
        AdEntryBanner.dismiss()
        dismissLoading()
    }

    fun isShowing(): Boolean = loadingDialog?.isShowing == true

    private fun attachOutsideTapHandler(root: View) {
        val card = (root as? ViewGroup)?.getChildAt(0) ?: return
        val adContainer = root.findViewById<View>(R.id.flTuneFeedAdContainer)
        root.setOnTouchListener { _, event ->
            if (event.actionMasked != MotionEvent.ACTION_DOWN) return@setOnTouchListener false
            val inCard = event.x >= card.left && event.x <= card.right &&
                event.y >= card.top && event.y <= card.bottom
            val inAdContainer = adContainer != null &&
                event.x >= adContainer.left && event.x <= adContainer.right &&
                event.y >= adContainer.top && event.y <= adContainer.bottom
            if (!inCard && !inAdContainer) {
                stopTickerAndDismiss()
                showToast(R.string.tune_paused_toast)
                true
            } else {
                false
            }
        }
    }

    private fun startTicker() {
        // Every start begins again at 0; a cancelled run is never resumed.
        progress = 0
        loading = true
        renderProgress()
        handler.postDelayed(loadStep, LOAD_STEP_DELAY)
    }

    private fun stopTickerAndDismiss() {
        loading = false
        handler.removeCallbacks(loadStep)
        handler.removeCallbacks(doneRunnable)
        // Cleared so that a tap on the next run's progress area does not replay an ad interrupted
        // in this one.
        adInterrupted = false
        dismissLoading()
    }

    /**
     * The references are set to null after dismiss, so a later renderProgress call updates
     * nothing.
     */
    private fun dismissLoading() {
        AdHelper.releaseAdContainer(feedAdContainer)
        feedAdContainer = null
        loadingDialog?.dismiss()
        loadingDialog = null
        percentText = null
        progressBar = null
    }

    private fun renderProgress() {
        percentText?.text = "$progress%"
        progressBar?.progress = progress
    }

    private fun onProgressTouch() {
        // Taps are ignored unless the reward ad was cut short, for example while the bar is still
        // ticking.
        if (!adInterrupted) return
        showRewardAd()
    }

    private fun onReached100() {
        // Clearing loading makes any stray tick a no-op while doneRunnable waits.
        loading = false
        handler.postDelayed(doneRunnable, DONE_HOLD_MS)
    }

    /**
     * Cleared before the ad starts, so further taps do nothing until this ad reports an outcome.
     */
    private fun showRewardAd() {
        adInterrupted = false
        val act = context as? Activity ?: return
        AdEntryBanner.show(R.string.tune_ad_loading_toast)
        // The first callback delivers the reward, and both other outcomes are treated as an
        // interruption.
        AdHelper.showRewardAd(
            act,
            AdTrigger.TUNE_ENV_DIALOG_REWARD.value,
            { deliverReward() },
            { interruptAd() },
            { interruptAd() },
            true
        )
    }

    private fun interruptAd() {
        AdEntryBanner.dismiss()
        // Progress stays at 50% until the user taps the progress area to retry.
        adInterrupted = true
        showToast(R.string.tune_ad_incomplete_toast)
    }

    private fun deliverReward() {
        AdEntryBanner.dismiss()
        showToast(R.string.tune_ad_done_toast)
        // Ticking resumes from 50, and the next tick shows 51%. A late reward from a cancelled run
        // replaces the pending tick instead of starting a second chain.
        handler.removeCallbacks(loadStep)
        // If the run was cancelled meanwhile, loading is false, so this tick returns without
        // advancing.
        handler.postDelayed(loadStep, LOAD_STEP_DELAY)
    }

    private fun showToast(resId: Int) {
        ToastUtil.showShort(resId)
    }

    companion object {
        private const val TUNE_POPUP_ID = 7
        private const val LOAD_STEP_DELAY = 100L
        /**
         * The ticker pauses at this percentage for the reward ad.
         */
        private const val AD_TRIGGER_PROGRESS = 50
        /**
         * How long 100% stays visible before completion.
         */
        private const val DONE_HOLD_MS = 400L
    }
}
