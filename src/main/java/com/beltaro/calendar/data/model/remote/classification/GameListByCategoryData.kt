package com.beltaro.calendar.data.model.remote.classification

import com.google.gson.annotations.SerializedName

/**
 * 按分类获取的游戏分页数据；缺少 records 时为空列表。
 */
data class GameListByCategoryData(
    @SerializedName("records") val records: List<Game> = emptyList(),
    @SerializedName("current") val current: Int = 0,
    @SerializedName("total") val total: Int = 0
) {
    /** 列表中的一个游戏：名称、图标与调优脚本 */
    data class Game(
        @SerializedName("id") val id: Long = 0L,
        @SerializedName("gameName") val gameName: String? = null,
        @SerializedName("gameIcon") val gameIcon: String? = null,
        @SerializedName("jumpType") val jumpType: String? = null,
        @SerializedName("script") val script: String? = null
    )
}
