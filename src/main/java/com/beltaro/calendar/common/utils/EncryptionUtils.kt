/*
 * Builds request envelopes and supplies the primitives DecryptUtils uses to open responses, all
 * HMAC-SHA256 under one fixed key. encrypt draws a fresh nonce, serializes the map with Gson, XORs
 * it with the keystream and signs the result. The returned Base64 nonce is what DecryptUtils needs
 * to derive the response nonce.
 */
package com.beltaro.calendar.common.utils

import android.util.Base64
import com.google.gson.Gson
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 请求加密：把 JSON 请求体封进加密信封 {"nonce", "data", "sign"}（三个字段均为 Base64）。
 *
 * - nonce：每次请求随机 16 字节；
 * - data：UTF-8 明文与密钥流逐字节异或，密钥流 = HMAC-SHA256(key, nonce || 4 字节大端块序号)；
 * - sign：HMAC-SHA256(key, UTF-8 path || nonce || 密文)。
 *
 * 响应用从本次 nonce 派生的 nonce（[responseNonce]）加密，由 [DecryptUtils] 解开。
 * 后端替身 stubs/server/server.py 用同样的算法和密钥。
 */
object EncryptionUtils {

    private const val HMAC_SHA256 = "HmacSHA256"
    private const val NONCE_BYTES = 16
    /**
     * Equals the HMAC-SHA256 output length, so each counter block yields exactly one MAC of
     * keystream.
     */
    private const val BLOCK_BYTES = 32

    /** 与服务端共享的密钥 */
    private val SECRET_KEY = "game-assist-envelope-key-v1".toByteArray(Charsets.UTF_8)

    private val random = SecureRandom()

    /**
     * 加密结果。
     *
     * @property requestBody 发往服务端的信封（nonce、data、sign）
     * @property nonce 本次请求的 nonce（Base64），解密响应时用
     */
    data class EncryptResult(
        val requestBody: Map<String, String>,
        val nonce: String
    )

    /** 把 [dataMap] 转成 JSON 后加密，签名绑定请求路径 [path]（如 /api/login/new/login）。 */
    fun encrypt(path: String, dataMap: Map<String, Any>): EncryptResult {
        val nonce = ByteArray(NONCE_BYTES).also { random.nextBytes(it) }
        val cipher = xorKeystream(nonce, Gson().toJson(dataMap).toByteArray(Charsets.UTF_8))
        val nonceText = encode(nonce)
        // A LinkedHashMap keeps the order nonce, data, sign when the body is serialized.
        val body = linkedMapOf(
            "nonce" to nonceText,
            "data" to encode(cipher),
            "sign" to encode(sign(path, nonce, cipher))
        )
        return EncryptResult(requestBody = body, nonce = nonceText)
    }

    /** 响应加密用的 nonce：HMAC-SHA256(key, 请求 nonce || "response") 的前 16 字节。 */
    internal fun responseNonce(requestNonce: ByteArray): ByteArray =
        hmac(requestNonce, "response".toByteArray(Charsets.UTF_8)).copyOf(NONCE_BYTES)

    /** 加密与解密是同一个运算：与密钥流异或。 */
    internal fun xorKeystream(nonce: ByteArray, data: ByteArray): ByteArray {
        val out = ByteArray(data.size)
        var block = 0
        // For 70 bytes of data, blocks 0, 1 and 2 cover bytes 0–31, 32–63 and 64–69. Empty data
        // runs no block and returns an empty array.
        while (block * BLOCK_BYTES < data.size) {
            // The counter is big-endian: block 1 gives 00 00 00 01 and block 256 gives 00 00 01
            // 00.
            val counter = byteArrayOf(
                (block ushr 24).toByte(), (block ushr 16).toByte(), (block ushr 8).toByte(), block.toByte()
            )
            val stream = hmac(nonce, counter)
            val start = block * BLOCK_BYTES
            for (i in start until minOf(start + BLOCK_BYTES, data.size)) {
                out[i] = (data[i].toInt() xor stream[i - start].toInt()).toByte()
            }
            block++
        }
        return out
    }

    internal fun sign(path: String, nonce: ByteArray, cipher: ByteArray): ByteArray =
        hmac(path.toByteArray(Charsets.UTF_8), nonce, cipher)

    internal fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** 非 Base64 文本抛 IllegalArgumentException。 */
    internal fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    private fun hmac(vararg parts: ByteArray): ByteArray {
        // A new Mac is created on every call, so no Mac state is shared between threads.
        val mac = Mac.getInstance(HMAC_SHA256)
        mac.init(SecretKeySpec(SECRET_KEY, HMAC_SHA256))
        parts.forEach { mac.update(it) }
        return mac.doFinal()
    }
}
