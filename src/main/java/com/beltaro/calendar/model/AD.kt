package com.beltaro.calendar.model

/**
 * 广告信息
 */
data class AD (
      val id: String? = null, //广告id
      val appId: String? = null,//APP id
      val feedId: String? = null, //信息流id
      val appName: String? = null, //APP 名字
      val bannerId: String? = null, //横幅广告id
      val splashId: String? = null, //开屏广告id
      val packageName: String? = null, //包名
      val interstitialId: String? = null, //插屏广告 id
      val rewardId: String? = null, //激励广告 id
      val drawAd: String? = null, //draw 广告
      val kuaiAppId: String? = null, //快手appid
      val takuKey: String? = null, //Taku Key
      val kuaiVideoId: Long = 0,//快手视频ID
      val motivateSum: Int = 0, //触发激励广告总次数
      val motivateNum: Int = 0, //观看广告数量
      val adBool: Boolean = false, //广告开关
      val adType: Boolean = false,
      val randomProportion: Int = 0, //广告比例
      val grouping: Any? = null //广告分组
)
