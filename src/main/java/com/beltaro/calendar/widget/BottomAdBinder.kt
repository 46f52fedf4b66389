package com.beltaro.calendar.widget

import android.view.View
import com.beltaro.calendar.databinding.ItemHomeAdBinding
import com.beltaro.calendar.model.HomeListItem

/** 绑定底部广告卡片 */
fun ItemHomeAdBinding.bindAdInfo(ad: HomeListItem.AdInfo) {
    tvAdTitle.text = ad.title
    tvAdSubtitle.text = ad.subtitle
    tvAdDetail.text = buildString {
        append("应用名称：")
        // Missing metadata shows as "--", so each label always has a value after it.
        append(ad.appName ?: "--")
        append(" | 应用版本：")
        append(ad.appVersion ?: "--")
        append(" | 应用大小：")
        append(ad.appSize ?: "--")
        append(" | 开发者：")
        append(ad.developer ?: "--")
        append(" | 权限详情> | 隐私协议 > | 功能介绍>")
    }
    // Closing only hides this view; the bound item's data is not touched. Each bind shows it again.
    root.visibility = View.VISIBLE
    ivAdClose.setOnClickListener { root.visibility = View.GONE }
}
