// Stand-in for the splash module com.cssky.splash (not available here): a plain Fragment, built
// in code, that shows the pre-ad page (title, picture, progress, watch button), counts watched
// ads up to numberOfAds and then calls complete().
package com.cssky.splash.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cssky.splash.data.SplashAdData

/**
 * 前置广告页：点按钮经 [SplashEventListener.showReward] 请宿主播激励广告，
 * 宿主在看完后调 [addNum]；看满 numberOfAds 条时回调 [SplashEventListener.complete]。
 */
class SplashFragment : Fragment() {

    /** 宿主实现的页面事件 */
    interface SplashEventListener {
        /** 请宿主播放激励广告，[hasLookAdNum] 为已看完的条数 */
        fun showReward(hasLookAdNum: Int)
        fun showToast(msg: String)
        /** 已看满 numberOfAds 条 */
        fun complete()
        /** 加载服务端背景图 */
        fun loadImg(img: ImageView, url: String?)
        /** 加载浮标图标 */
        fun loadImg2(img: ImageView, url: String?)
        /** 铺本地背景图 */
        fun setImg(img: ImageView)
    }

    companion object {
        private const val ARG_DATA = "splash_ad_data"
        private const val ARG_LOCAL_BG = "use_local_background"

        /**
         * @param useLocalBackground 为 true 时只用本地背景图（[SplashEventListener.setImg]）
         */
        fun newInstance(data: SplashAdData, useLocalBackground: Boolean): SplashFragment =
            SplashFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ARG_DATA, data)
                    putBoolean(ARG_LOCAL_BG, useLocalBackground)
                }
            }
    }

    var splashEventListener: SplashEventListener? = null

    /**
     * 按钮冷却结束时投递的任务。本 Fragment 不赋值：未赋值时冷却不会自行结束，[removeCallback] 会抛异常。
     */
    lateinit var runnable: Runnable

    private val handler = Handler(Looper.getMainLooper())

    @Suppress("DEPRECATION")
    private val data: SplashAdData by lazy { requireArguments().getSerializable(ARG_DATA) as SplashAdData }
    private val useLocalBackground: Boolean by lazy { requireArguments().getBoolean(ARG_LOCAL_BG) }

    /** 已看完的条数 */
    private var watched = 0
    private var coolingDown = false
    private var cooldownEndAt = 0L
    /** 当前背景图（url，本地图为 null），避免重复加载 */
    private var drawnImage: String? = null
    private var imageDrawn = false

    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var progressView: TextView? = null
    private var buttonView: Button? = null
    private var iconView: ImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val density = resources.displayMetrics.density
        val root = FrameLayout(ctx)
        imageView = ImageView(ctx).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        root.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val panel = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val pad = (24 * density).toInt()
            setPadding(pad, pad, pad, pad)
            setBackgroundColor(Color.argb(0x99, 0, 0, 0))
        }
        titleView = TextView(ctx).apply {
            textSize = 20f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        progressView = TextView(ctx).apply {
            textSize = 16f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }
        buttonView = Button(ctx).apply { setOnClickListener { onButtonClick() } }
        panel.addView(titleView)
        panel.addView(progressView)
        panel.addView(buttonView)
        root.addView(panel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))

        if (!data.wxPromoteMongolIcon.isNullOrEmpty()) {
            val size = (56 * density).toInt()
            iconView = ImageView(ctx)
            root.addView(iconView, FrameLayout.LayoutParams(size, size, Gravity.END or Gravity.CENTER_VERTICAL))
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageDrawn = false
        iconView?.let { splashEventListener?.loadImg2(it, data.wxPromoteMongolIcon) }
        updata()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        imageView = null
        titleView = null
        progressView = null
        buttonView = null
        iconView = null
    }

    /**
     * 记一条看完的广告：看满时回调 complete，否则按钮进入 buttonCooldown 冷却，冷却结束由 [runnable] 投递。
     */
    fun addNum() {
        watched++
        if (watched >= data.numberOfAds) {
            updata()
            splashEventListener?.complete()
            return
        }
        coolingDown = true
        cooldownEndAt = SystemClock.uptimeMillis() + data.buttonCooldown
        if (::runnable.isInitialized) handler.postDelayed(runnable, data.buttonCooldown)
        updata()
    }

    /** 重绘页面；冷却时间已过时结束冷却 */
    fun updata() {
        if (coolingDown && SystemClock.uptimeMillis() >= cooldownEndAt) coolingDown = false
        val image = imageView ?: return
        titleView?.apply {
            text = data.titleOfAds
            visibility = if (data.titleOfAds.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        progressView?.text = "$watched/${data.numberOfAds}"
        buttonView?.text = if (coolingDown) "请稍候…" else "观看广告"
        drawImage(image)
    }

    /** 移除待执行的冷却结束任务；[runnable] 未赋值时抛 UninitializedPropertyAccessException */
    fun removeCallback() {
        handler.removeCallbacks(runnable)
    }

    private fun onButtonClick() {
        if (coolingDown) {
            splashEventListener?.showToast("操作太频繁，请稍后再试")
        } else {
            splashEventListener?.showReward(watched)
        }
    }

    /** 本地背景图或 imageJson 里当前一步的图 */
    private fun drawImage(image: ImageView) {
        val url = if (useLocalBackground) null else data.imageJson?.let { it.getOrNull(minOf(watched, it.lastIndex)) }
        val key = url?.takeIf { it.isNotEmpty() }
        if (imageDrawn && key == drawnImage) return
        imageDrawn = true
        drawnImage = key
        val listener = splashEventListener ?: return
        if (key == null) listener.setImg(image) else listener.loadImg(image, key)
    }
}
