/*
 * Opens the response envelope for one request. getRealBody parses the body and checks its sign
 * against the path, the response nonce and the ciphertext. Only then does it XOR the ciphertext
 * back to UTF-8 text. Every failure surfaces as an exception.
 */
package com.beltaro.calendar.common.utils

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest

/**
 * 响应解密：解开服务端的加密信封 {"data", "sign"}（算法见 [EncryptionUtils]）。
 */
object DecryptUtils {

    /**
     * 返回响应的明文 JSON。
     *
     * 响应不是加密信封（如普通的 BaseResponse）或签名与本次请求（[encryptResult]、[path]）不符时
     * 抛异常，调用方随后原样使用响应体。
     */
    fun getRealBody(body: String, encryptResult: EncryptionUtils.EncryptResult, path: String): String {
        val root = JsonParser.parseString(body) as? JsonObject
            ?: throw IllegalArgumentException("响应不是加密信封")
        val data = root.stringField("data")
        val sign = root.stringField("sign")

        // This must be the EncryptResult from the same request, since the response nonce is
        // derived from its nonce.
        val nonce = EncryptionUtils.responseNonce(EncryptionUtils.decode(encryptResult.nonce))
        val cipher = EncryptionUtils.decode(data)
        // The sign is checked before decrypting, so altered data is never turned into text.
        if (!MessageDigest.isEqual(EncryptionUtils.decode(sign), EncryptionUtils.sign(path, nonce, cipher))) {
            throw SecurityException("响应签名校验失败")
        }
        return String(EncryptionUtils.xorKeystream(nonce, cipher), Charsets.UTF_8)
    }

    private fun JsonObject.stringField(name: String): String {
        val element: JsonElement? = get(name)
        if (element == null || !element.isJsonPrimitive || !element.asJsonPrimitive.isString) {
            throw IllegalArgumentException("响应不是加密信封：缺少 $name")
        }
        return element.asString
    }
}
