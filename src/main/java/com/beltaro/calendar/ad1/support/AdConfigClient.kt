/*
 * Builds one Retrofit client for the configuration endpoint and exposes its AdConfigApi as api.
 * Every request passes through three interceptors in the order they are added. Common headers are
 * applied first, so the later loggers see them. Then debug builds log a shell-ready curl command,
 * and finally OkHttp body logging runs in debug builds. Long curl strings are split into numbered
 * chunks so that Logcat does not cut them off.
 */
package com.beltaro.calendar.ad1.support

import android.util.Log
import com.beltaro.calendar.BuildConfig
import com.beltaro.calendar.data.api.config.CommonHeaders
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 广告开关配置请求客户端，复用公共请求头。
 */
object AdConfigClient {
    private const val TAG = "AdConfigClient"
    private const val TAG_CURL = "RequestCurl"
    /**
     * The JVM system property api.base.url wins when it is set, otherwise the fixed default is
     * used; it is read once, when the object is initialized.
     */
    private val BASE_URL = System.getProperty("api.base.url") ?: "https://ad-config.example/api/"

    val baseUrl: String
        get() = BASE_URL

    /**
     * BODY level prints full request and response bodies, so it is turned on only in debug builds.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }

    private val headerInterceptor = Interceptor { chain ->
        val request = CommonHeaders.applyTo(chain.request().newBuilder()).build()
        chain.proceed(request)
    }

    private val curlInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Like RetrofitConfig: the satoken header is logged only in debug builds.
        if (BuildConfig.DEBUG) logCurl(buildCurlLog(request))
        chain.proceed(request)
    }

    /**
     * Headers are added before both loggers, so the curl and body logs show the final headers;
     * connect, read and write timeouts are all 15 seconds.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(headerInterceptor)
        .addInterceptor(curlInterceptor)
        .addInterceptor(loggingInterceptor)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val api: AdConfigApi = retrofit.create(AdConfigApi::class.java)

    /** Logcat 单条长度有限，超长的 curl 分段输出。 */
    private fun logCurl(curl: String) {
        if (curl.length <= CURL_CHUNK) {
            Log.i(TAG_CURL, curl)
            return
        }
        var index = 0
        // Ceiling division: with 7000 characters and chunks of 3000, total is 3, logged as [1/3],
        // [2/3] and [3/3], the last chunk holding 1000 characters.
        val total = (curl.length + CURL_CHUNK - 1) / CURL_CHUNK
        var part = 1
        while (index < curl.length) {
            val end = minOf(index + CURL_CHUNK, curl.length)
            val chunk = curl.substring(index, end)
            Log.i(TAG_CURL, "[$part/$total] $chunk")
            index = end
            part++
        }
    }

    /**
     * Renders the request as a curl command: the method and quoted URL, one -H per header in
     * header order, and -d with the body only for POST requests whose body is non-empty.
     */
    private fun buildCurlLog(request: Request): String {
        val builder = StringBuilder()
        val method = request.method
        builder.append("curl -X $method '${escapeCurlQuote(request.url.toString())}'")
        for (i in 0 until request.headers.size) {
            val name = request.headers.name(i)
            val value = request.headers.value(i)
            builder.append(" -H '${escapeCurlQuote(name)}: ${escapeCurlQuote(value)}'")
        }
        val body = readRequestBody(request)
        if (method.equals("POST", ignoreCase = true) && !body.isNullOrEmpty()) {
            builder.append(" -d '${escapeCurlQuote(body)}'")
        }
        return builder.toString()
    }

    /**
     * Closes the single-quoted string, emits an escaped quote and reopens it, so it's becomes
     * it'\''s inside the quotes.
     */
    private fun escapeCurlQuote(str: String): String = str.replace("'", "'\\''")

    /**
     * Copies the body into an in-memory buffer and decodes it as UTF-8; with no body, or when
     * writing fails, it returns null and the curl line omits -d.
     */
    private fun readRequestBody(request: Request): String? {
        return try {
            val body = request.body ?: return null
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            Log.w(TAG, "读取请求体失败: ${e.message}")
            null
        }
    }

    /**
     * Maximum characters per Logcat line used by logCurl.
     */
    private const val CURL_CHUNK = 3000
}
