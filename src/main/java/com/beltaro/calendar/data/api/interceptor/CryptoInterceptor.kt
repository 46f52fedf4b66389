/*
 * Encrypts the JSON body of POST requests and decrypts the matching responses while enabled is
 * true. The body is parsed into a map and passed with the URL path to EncryptionUtils.encrypt. The
 * resulting EncryptResult supplies the body that is sent and is also handed to
 * DecryptUtils.getRealBody for the response, so only responses to encrypted requests are
 * decrypted.
 */
package com.beltaro.calendar.data.api.interceptor

import android.util.Log
import com.beltaro.calendar.common.utils.DecryptUtils
import com.beltaro.calendar.common.utils.EncryptionUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

class CryptoInterceptor : Interceptor {

    /**
     * Read on every call, so a change affects only requests intercepted afterwards; false passes
     * everything through.
     */
    var enabled: Boolean = false

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        if (!enabled) return chain.proceed(originalRequest)

        // Any value of this header opts the request out, and the header is removed so the server
        // never sees it.
        if (originalRequest.header(HEADER_NO_ENCRYPT) != null) {
            val cleanRequest = originalRequest.newBuilder()
                .removeHeader(HEADER_NO_ENCRYPT)
                .build()
            return chain.proceed(cleanRequest)
        }

        // Only POST bodies are encrypted; other methods get null here and travel both ways
        // untouched.
        val encryptResult = if (originalRequest.method.equals("POST", ignoreCase = true)) {
            encryptRequestBody(originalRequest)
        } else {
            null
        }

        val encryptedRequest = encryptResult?.let { buildEncryptedRequest(originalRequest, it) }
        val actualRequest = encryptedRequest ?: originalRequest
        val originalResponse = chain.proceed(actualRequest)
        return encryptResult?.let {
            decryptResponseBody(originalResponse, it, originalRequest.url.encodedPath)
        } ?: originalResponse
    }

    private fun encryptRequestBody(request: Request): EncryptionUtils.EncryptResult? {
        val body = request.body ?: return null
        val bodyString = try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            Log.e(TAG, "读取请求体失败: ${e.message}")
            return null
        }

        // A blank body, like a missing or unreadable one, yields null, so the request goes out in
        // plain form.
        if (bodyString.isBlank()) return null

        val path = request.url.encodedPath
        Log.d(TAG, ">>> 加密请求 [${request.method}] $path")
        logPlain(">>> 明文请求", path, bodyString)

        return try {
            val dataMap = parseJsonToMap(bodyString)
            EncryptionUtils.encrypt(path, dataMap)
        } catch (e: Exception) {
            Log.e(TAG, "加密失败 $path: ${e.message}")
            null
        }
    }

    private fun parseJsonToMap(json: String): Map<String, Any> {
        val type = object : TypeToken<Map<String, Any>>() {}.type
        // Gson gives null for a body that is the literal null, hence the empty-map fallback;
        // numbers come back as Double, so {"id":5} reaches encrypt as 5.0.
        return Gson().fromJson<Map<String, Any>>(json, type) ?: emptyMap()
    }

    private fun buildEncryptedRequest(
        originalRequest: Request,
        encryptResult: EncryptionUtils.EncryptResult,
    ): Request {
        val newBody = Gson().toJson(encryptResult.requestBody)
        // Method, URL and headers are kept; only the body is swapped, and its type is forced to
        // UTF-8 JSON.
        return originalRequest.newBuilder()
            .method(
                originalRequest.method,
                newBody.toRequestBody(JSON_MEDIA_TYPE),
            )
            .build()
    }

    private fun decryptResponseBody(
        response: Response,
        encryptResult: EncryptionUtils.EncryptResult,
        requestPath: String,
    ): Response {
        val responseBody = response.body ?: return response

        val bodyString = try {
            // string() consumes the body, so a new body must be built below for callers to read.
            responseBody.string()
        } catch (e: Exception) {
            Log.e(TAG, "读取响应体失败 $requestPath: ${e.message}")
            return response
        }

        Log.d(TAG, "<<< 解密响应 $requestPath")

        val contentType = responseBody.contentType()

        val decryptedString = try {
            DecryptUtils.getRealBody(bodyString, encryptResult, requestPath)
        } catch (e: Exception) {
            Log.e(TAG, "解密失败 $requestPath: ${e.message}")
            // On failure the undecrypted text is passed on as the same String instance, which the
            // identity check below uses to skip logPlain.
            bodyString
        }

        if (decryptedString !== bodyString) {
            logPlain("<<< 明文响应", requestPath, decryptedString)
        }

        return response.newBuilder()
            .body(decryptedString.toResponseBody(contentType))
            .build()
    }

    private fun logPlain(direction: String, path: String, body: String) {
    }

    companion object {
        private const val TAG = "CryptoInterceptor"
        private const val TAG_PLAIN = "ApiPlain"
        private const val HEADER_NO_ENCRYPT = "X-No-Encrypt"
        private val JSON_MEDIA_TYPE = "application/json;charset=UTF-8".toMediaType()
        private const val PLAIN_CHUNK = 3000
    }
}
