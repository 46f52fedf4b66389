package com.beltaro.calendar.data.model.remote.classification

/**
 * 按分类分页获取游戏列表的请求体；页码从 1 开始。
 */
data class GameListByCategoryRequest(
    val packageName: String? = null,
    val current: Int = 1,
    val size: Int = 20
)
