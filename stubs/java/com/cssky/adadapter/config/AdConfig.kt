// Stand-in for the ad SDK com.cssky.adadapter (not available here): the init configuration.
package com.cssky.adadapter.config

/**
 * 广告 SDK 初始化配置。
 *
 * @param platformType 广告平台类型
 * @param placementID 各广告位 id
 */
class AdConfig(
    val platformType: String,
    val placementID: PlacementID,
)
