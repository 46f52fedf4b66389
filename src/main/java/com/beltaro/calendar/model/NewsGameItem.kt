package com.beltaro.calendar.model

// 游戏列表项（用于新闻页）
data class NewsGameItem(
    val id: String,
    val name: String,
    val iconUrl: String? = null,
    val gameUrl: String? = null
)
