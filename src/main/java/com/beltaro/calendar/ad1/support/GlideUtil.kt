/*
 * Wraps Glide loads into an ImageView. loadImage adds a listener that only logs failures and
 * signals success, and Glide sets the image either way.
 */
package com.beltaro.calendar.ad1.support

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide 图片加载工具。
 */
object GlideUtil {

    /**
     * 加载网络图片到 [imageView]；空地址不加载。图片就绪后回调 [onReady]。
     */
    fun loadImage(context: Context, url: String?, imageView: ImageView, onReady: (() -> Unit)? = null) {
        // The view and onReady are left untouched, so any earlier image stays.
        if (url.isNullOrEmpty()) return
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
            ): Boolean {
                LogUtil.w("GlideUtil", "图片加载失败: $url ${e?.message}")
                // Returning false lets Glide go on to its usual failure handling for the target.
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?,
                dataSource: DataSource, isFirstResource: Boolean
            ): Boolean {
                onReady?.invoke()
                return false
            }
        }).into(imageView)
    }

    /** 前置广告页大图：铺满控件，保留已有的本地底图直到网络图就绪。 */
    fun loadSplashImage(context: Context, url: String?, imageView: ImageView) {
        if (url.isNullOrEmpty()) return
        // The placeholder is the drawable the view holds at call time, captured once when the
        // request is built.
        Glide.with(context).load(url).centerCrop().placeholder(imageView.drawable).into(imageView)
    }
}
