/*
 * Pins down BaseRepository's response checks through a small subclass that passes a fixed HTTP
 * message. checkResponse tests the HTTP status, then the envelope code, then the data.
 * checkResponseAllowEmptyData runs the same checks but returns null for missing data.
 * parseBareOrEnvelope accepts either a bare object or a code/message/data envelope. Every failure
 * is an ApiException, and the tests compare its code and message.
 */
package com.beltaro.calendar.common.base

import com.beltaro.calendar.data.exception.ApiException
import com.beltaro.calendar.data.model.remote.user.LoginValidAndUmidData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseRepositoryTest {

    /**
     * Wraps the helpers so tests can call them; each check passes "Bad Gateway" as the HTTP
     * message.
     */
    private class Repository : BaseRepository() {
        fun check(code: Int, body: BaseResponse<String>?) = checkResponse(code, "Bad Gateway", body)
        fun checkAllowEmpty(code: Int, body: BaseResponse<String>?) =
            checkResponseAllowEmptyData(code, "Bad Gateway", body)
        fun parse(body: JsonObject?) = parseBareOrEnvelope(body, LoginValidAndUmidData::class.java)
    }

    private val repository = Repository()

    /**
     * Returns the thrown ApiException for inspection; the test fails if nothing is thrown.
     */
    private fun failure(block: () -> Unit): ApiException = assertThrows(ApiException::class.java, block)

    @Test
    fun checkResponseTestsStatusThenEnvelopeThenData() {
        val ok = BaseResponse(200, "success", "ok")
        assertEquals("ok", repository.check(200, ok))
        // A non-200 status fails with that status and the HTTP message, even when the body is
        // fine.
        failure { repository.check(502, ok) }.let { assertEquals(502 to "Bad Gateway", it.code to it.msg) }
        failure { repository.check(200, null) }.let { assertEquals(200 to "响应体为空", it.code to it.msg) }
        val refused = BaseResponse<String>(5003, "未登录或登录已过期")
        // An envelope error code and its message pass through unchanged.
        failure { repository.check(200, refused) }.let { assertEquals(5003 to "未登录或登录已过期", it.code to it.msg) }
        // A successful envelope without data still fails under checkResponse.
        failure { repository.check(200, BaseResponse(200, "success")) }.let { assertEquals("数据为空", it.msg) }

        // The AllowEmpty variant returns null for missing data but still fails on a bad envelope
        // code or HTTP status.
        assertNull(repository.checkAllowEmpty(200, BaseResponse(200, "success")))
        assertEquals("ok", repository.checkAllowEmpty(200, ok))
        assertEquals(5003, failure { repository.checkAllowEmpty(200, refused) }.code)
        assertEquals(502, failure { repository.checkAllowEmpty(502, ok) }.code)
    }

    @Test
    fun parseBareOrEnvelopeReadsBothForms() {
        fun json(text: String) = JsonParser.parseString(text).asJsonObject
        // A bare object without a code is read directly as the data type.
        assertTrue(repository.parse(json("""{"valid":true,"isInitUmid":true}""")).valid)
        assertEquals(
            LoginValidAndUmidData(valid = true),
            repository.parse(json("""{"code":200,"message":"success","data":{"valid":true}}"""))
        )
        failure { repository.parse(json("""{"code":5003,"message":"未登录或登录已过期"}""")) }
            .let { assertEquals(5003 to "未登录或登录已过期", it.code to it.msg) }
        // A null data field gives a different message from checkResponse's empty-data case.
        assertEquals("响应 data 为空", failure { repository.parse(json("""{"code":200,"data":null}""")) }.msg)
        assertEquals("响应体为空", failure { repository.parse(null) }.msg)
    }
}
