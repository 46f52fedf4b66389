/*
 * Shared helpers for repositories. requestIO runs a block on the IO dispatcher and wraps its
 * outcome in a Result, and handleResult unwraps that Result by rethrowing. The check and parse
 * methods turn an HTTP status plus a response envelope into data or an ApiException. The errorBody
 * helpers supply message text for failed HTTP responses.
 */
package com.beltaro.calendar.common.base

import com.beltaro.calendar.data.exception.ApiException
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Repository 基类：主线程安全调用 + 统一响应校验
 */
abstract class BaseRepository {

    protected val gson: Gson = Gson()

    /**
     * 主线程安全执行 I/O 请求，自动捕获异常并返回 Result
     */
    protected suspend fun <T> requestIO(block: suspend () -> T): Result<T> =
        try {
            // Exceptions thrown inside block leave withContext and are caught below, so callers
            // get a failed Result instead of an exception.
            withContext(Dispatchers.IO) {
                Result.success(block())
            }
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * 统一结果处理：成功返回数据，失败抛出异常
     */
    @JvmName("handleResult")
    protected fun <T> handleResult(result: Result<T>): T {
        // getOrThrow rethrows the exception stored by requestIO, turning a failure back into an
        // exception for the caller.
        return result.getOrThrow()
    }

    // ========== 校验响应 ==========

    /**
     * 校验 BaseResponse 信封格式，data 为空直接抛异常
     *
     * @param code HTTP 状态码
     * @param message HTTP 错误信息
     * @param body 解析后的 BaseResponse 信封
     * @return 校验通过后的 data（非空）
     */
    protected fun <T> checkResponse(code: Int, message: String?, body: BaseResponse<T>?): T {
        // Checks run in order: HTTP status, body presence, envelope code; the first failure
        // decides the ApiException code. Example: HTTP 200 with body code 401 throws
        // ApiException(401, body.message).
        if (code != 200) {
            throw ApiException(code, message ?: "HTTP请求失败")
        }
        if (body == null) {
            throw ApiException(code, "响应体为空")
        }
        if (body.code != 200) {
            throw ApiException(body.code, body.message)
        }
        // A 200 envelope whose data is null still fails here, unlike checkResponseAllowEmptyData.
        return body.data ?: throw ApiException(body.code, "数据为空")
    }

    /**
     * 校验 BaseResponse 信封格式，data 可为空
     */
    protected fun <T> checkResponseAllowEmptyData(code: Int, message: String?, body: BaseResponse<T>?): T? {
        if (code != 200) {
            throw ApiException(code, message ?: "HTTP请求失败")
        }
        if (body == null) {
            throw ApiException(code, "响应体为空")
        }
        if (body.code != 200) {
            throw ApiException(body.code, body.message)
        }
        // Same checks as checkResponse, but a null data is passed through to the caller.
        return body.data
    }

    /**
     * 解析 JsonObject，自动判断信封格式或裸 data 格式
     * - 有 code+data 字段 → 信封格式，校验后返回 data
     * - 无 code 字段 → 裸 data，直接返回
     */
    protected fun <T> parseBareOrEnvelope(body: JsonObject?, dataClass: Class<T>, httpCode: Int = 200, httpMessage: String? = null): T {
        if (body == null) {
            throw ApiException(httpCode, "响应体为空")
        }
        val codeElem = body.get("code")
        // A non-null "code" field marks the envelope form; a body such as {"id":1} has none and is
        // parsed whole as dataClass.
        if (codeElem != null && !codeElem.isJsonNull) {
            // 信封格式
            val code = codeElem.asInt
            if (code != 200) {
                // message is optional: a missing or JSON-null field gives a null message.
                val msg = body.get("message")?.takeIf { !it.isJsonNull }?.asString
                throw ApiException(code, msg)
            }
            val dataElem = body.get("data")
            if (dataElem == null || dataElem.isJsonNull) {
                throw ApiException(code, "响应 data 为空")
            }
            return gson.fromJson(dataElem, dataClass)
        }
        // 裸 data 格式
        return gson.fromJson(body, dataClass)
    }

    /**
     * 读取 errorBody 文本，空白或读取失败时返回 null
     */
    protected fun readErrorMessage(response: Response<*>): String? {
        return try {
            // string() reads the response stream, so the error text can be taken only once per
            // response; blank text counts as absent.
            response.errorBody()?.string()?.takeIf { it.isNotBlank() }
        } catch (_: Exception) {
            null
        }
    }

    protected fun errorMessageOf(result: Response<*>): String {
        // Falls back to the HTTP reason phrase when the error body yields nothing.
        return readErrorMessage(result) ?: result.message()
    }
}
