/*
 * Models home-list entries as a sealed hierarchy, so a when expression over HomeListItem can cover
 * all four subtypes without an else branch.
 */
package com.beltaro.calendar.model

// ===== 首页数据模型 =====
// 作用：定义首页列表展示的数据结构

// 首页列表项 sealed class
sealed class HomeListItem {
    /**
     * The default id is a fixed string, so banners built without one share it.
     */
    data class Banner(
        val id: String = "banner",
        val iconUrl: String? = null,
        val title: String,
        val tag: String,
        val desc: String,
        val jumpUrl: String? = null
    ) : HomeListItem()

    /**
     * Its elements are Banner, so each slide carries the same fields as a standalone banner.
     */
    data class BannerCarousel(
        val id: String = "banner_carousel",
        val banners: List<Banner>
    ) : HomeListItem()

    /**
     * Unlike the other subtypes, id has no default and must be supplied.
     */
    data class AppEntry(
        val id: String,
        val name: String,
        val iconUrl: String? = null,
        val jumpType: String? = null,
        val script: String? = null
    ) : HomeListItem()

    data class AdInfo(
        val id: String = "ad",
        val thumbUrl: String? = null,
        val title: String,
        val subtitle: String,
        val appName: String? = null,
        val appVersion: String? = null,
        val appSize: String? = null,
        val developer: String? = null
    ) : HomeListItem()
}
