package com.beltaro.calendar.model

/*
    系统广告配置实体类
 */
data class SysConfig(
    val ad: AD? = null,
    val userAdConfigNormal: UserAdConfigs? = null,//普通用户
    val userAdConfigMember: UserAdConfigs? = null,//会员用户
)
