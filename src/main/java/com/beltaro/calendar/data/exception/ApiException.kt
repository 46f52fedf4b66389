package com.beltaro.calendar.data.exception

/**
 * 业务异常：保留服务端返回的 [code] 与 [msg]。
 */
class ApiException(val code: Int, val msg: String?) : Exception(msg)
