/*
 * Builds two Retrofit instances over separate OkHttp clients that share the same base URL,
 * timeouts and common header, curl and body logging interceptors; only the main client also checks
 * login responses. Interceptors run in the order they are added, so the common headers are set
 * before the curl log is written and before HttpLoggingInterceptor prints the request. Both
 * clients and both Retrofit instances are lazy and are created on the first createService or
 * createToolService call that needs them.
 */
package com.beltaro.calendar.data.api.config

import android.util.Log
import com.beltaro.calendar.BuildConfig
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit/OkHttp 统一配置，请求头等见 [CommonHeaders]。
 */
object RetrofitConfig {

    private const val TAG_OKHTTP = "OkHttp"
    private const val TAG_CURL = "RequestCurl"
    /** 单段 curl 日志的最大长度 */
    private const val CURL_CHUNK = 3000
    /**
     * Byte cap for peeking at the login response; a longer body is cut at this size, so its JSON
     * parse can fail and be reported as not JSON.
     */
    private const val LOGIN_PEEK_BYTES = 64L * 1024
    /**
     * Compared with endsWith on the encoded path, so any path ending in these segments, such as
     * /api/login/new/login, counts as a login call.
     */
    private const val PATH_LOGIN_SUFFIX = "login/new/login"
    private const val TIMEOUT_CONNECT = 30L
    private const val TIMEOUT_READ = 30L
    private const val TIMEOUT_WRITE = 30L

    // The api.base.url system property points both services at another server (the local stand-in).
    private val BASE_URL = System.getProperty("api.base.url") ?: "https://calendar-api.example/api/"
    /**
     * Reads the same property as BASE_URL, so one override moves both services together.
     */
    private val TOOL_BASE_URL = System.getProperty("api.base.url") ?: "https://calendar-api.example/api/"

    /**
     * Added first on both clients, so every later interceptor sees the request with the common
     * headers applied.
     */
    private val headerInterceptor = Interceptor { chain ->
        chain.proceed(CommonHeaders.applyTo(chain.request().newBuilder()).build())
    }

    // The curl and body logs carry the satoken header and the login body, so only debug builds
    // write them.
    private val curlInterceptor = Interceptor { chain ->
        val request = chain.request()
        // The curl string is only built when it will be logged, so release builds never read or
        // copy the request body here.
        if (BuildConfig.DEBUG) logCurl(buildCurlLog(request))
        chain.proceed(request)
    }

    private val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    /**
     * Proceeds first and inspects afterwards, then returns the same response; peekBody reads a
     * copy, so the caller can still consume the body.
     */
    private val loginResultInterceptor = Interceptor { chain ->
        val request = chain.request()
        val response = chain.proceed(request)

        if (request.url.encodedPath.endsWith(PATH_LOGIN_SUFFIX)) {
            logLoginResult(response)
        }
        response
    }

    /**
     * Built once and shared by every service from createService; the tool client differs only by
     * leaving out loginResultInterceptor.
     */
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(curlInterceptor)
            .addInterceptor(loginResultInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    // ── 工具服务（不含登录结果拦截）────────────────────────────────────────

    private val toolOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(curlInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(TIMEOUT_CONNECT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
            .build()
    }

    private val toolRetrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(TOOL_BASE_URL)
            .client(toolOkHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Logs one conclusion per login call: a warning if the body cannot be read or parsed,
     * otherwise an error or an info line based on the checks below.
     */
    private fun logLoginResult(response: Response) {
        val bodyString = try {
            response.peekBody(LOGIN_PEEK_BYTES).string()
        } catch (e: Exception) {
            Log.w(TAG_OKHTTP, "登录结论：读取响应体失败（${e.message}），HTTP ${response.code}")
            return
        }

        val root = try {
            JsonParser.parseString(bodyString).asJsonObject
        } catch (e: Exception) {
            Log.w(TAG_OKHTTP, "登录结论：失败（HTTP ${response.code}，响应不是 JSON）")
            return
        }

        val bizCode = root.get("code")?.takeIf { !it.isJsonNull }?.asInt
        val data = root.get("data") as? JsonObject
        val token = data?.get("token")?.takeIf { !it.isJsonNull }?.asString

        when {
            // Counts as failed unless HTTP is 2xx, the body's code is exactly 200 and data.token
            // is a non-empty string; a missing code or token gives null and fails.
            !response.isSuccessful || bizCode != 200 || token.isNullOrEmpty() -> {
                val msg = root.get("message")?.takeIf { !it.isJsonNull }?.asString
                Log.e(
                    TAG_OKHTTP,
                    "登录结论：失败（HTTP ${response.code}，业务码 $bizCode，服务端 message=$msg）"
                )
            }
            else -> {
                // Only the first eight characters are logged, so a token "abcdef123456" shows as
                // "abcdef12…".
                val preview = token.take(8)
                Log.i(
                    TAG_OKHTTP,
                    "登录结论：成功（HTTP ${response.code}，业务码 $bizCode，token=$preview…）"
                )
            }
        }
    }

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    fun <T> createToolService(serviceClass: Class<T>): T {
        return toolRetrofit.create(serviceClass)
    }

    /** 超长 curl 分段输出 */
    private fun logCurl(curl: String) {
        if (curl.length <= CURL_CHUNK) {
            Log.i(TAG_CURL, curl)
            return
        }
        var index = 1
        // Ceiling division: a 7000-character curl gives (7000 + 2999) / 3000 = 3 parts of 3000,
        // 3000 and 1000 characters.
        val total = (curl.length + CURL_CHUNK - 1) / CURL_CHUNK
        var offset = 0
        while (offset < curl.length) {
            val end = minOf(offset + CURL_CHUNK, curl.length)
            val chunk = curl.substring(offset, end)
            Log.i(TAG_CURL, "[$index/$total] $chunk")
            index++
            offset = end
        }
    }

    private fun buildCurlLog(request: Request): String = buildString {
        val method = request.method
        append("curl -X $method '${escapeCurlQuote(request.url.toString())}'")

        request.headers.forEach { (name, value) ->
            append(" -H '${escapeCurlQuote(name)}: ${escapeCurlQuote(value)}'")
        }

        val bodyText = readRequestBody(request)
        // The body is read for every method but only appended for POST, so PUT or PATCH bodies do
        // not appear in the curl line.
        if (method.equals("POST", ignoreCase = true) && !bodyText.isNullOrEmpty()) {
            append(" -d '${escapeCurlQuote(bodyText)}'")
        }
    }

    /**
     * Writes the body into an in-memory buffer and decodes it as UTF-8; a missing body or a write
     * failure yields null, and failures are logged.
     */
    private fun readRequestBody(request: Request): String? {
        return try {
            val body = request.body ?: return null
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            Log.w(TAG_CURL, "读取请求体失败: ${e.message}")
            null
        }
    }

    /**
     * Closes the quote, adds an escaped quote and reopens it, so "it's" becomes 'it'\''s' inside a
     * single-quoted shell argument.
     */
    private fun escapeCurlQuote(value: String): String = value.replace("'", "'\\''")
}
