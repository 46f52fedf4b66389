/*
 * Runs real OkHttp calls through CryptoInterceptor to the stub server, with a Wire interceptor
 * placed after it to capture each body and X-No-Encrypt header as sent. When enabled, a request
 * goes out as a nonce/data/sign envelope, and the caller still gets the plain answer. The opt-out
 * header and a disabled interceptor both let the plain body through. An answer that cannot be
 * decrypted reaches the caller unchanged.
 */
package com.beltaro.calendar.data.api.interceptor

import com.beltaro.calendar.StubServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoInterceptorTest {

    private val json = "application/json".toMediaType()

    /** Records what goes on the wire after the crypto interceptor. */
    private class Wire : Interceptor {
        // Both lists fill in call order, so index 0 is the first request through this Wire.
        val bodies = mutableListOf<JsonObject>()
        val headers = mutableListOf<String?>()
        override fun intercept(chain: Interceptor.Chain): Response {
            // Copies the body into a buffer to read it; an absent or empty body is recorded as {}.
            val buffer = Buffer().also { chain.request().body?.writeTo(it) }
            bodies += JsonParser.parseString(buffer.readUtf8().ifEmpty { "{}" }).asJsonObject
            // Recorded so a test can show the opt-out header was removed before the request went
            // further.
            headers += chain.request().header("X-No-Encrypt")
            return chain.proceed(chain.request())
        }
    }

    /**
     * The crypto interceptor comes first, then Wire, then any tail interceptors; a tail
     * interceptor can answer without reaching the network.
     */
    private fun client(crypto: CryptoInterceptor, wire: Wire, vararg tail: Interceptor) =
        OkHttpClient.Builder().addInterceptor(crypto).addInterceptor(wire)
            .apply { tail.forEach { addInterceptor(it) } }.build()

    private fun post(client: OkHttpClient, path: String, body: String, token: String? = null, noEncrypt: Boolean = false): JsonObject {
        val request = Request.Builder().url(StubServer.apiBase + path).post(body.toRequestBody(json))
            .apply { token?.let { header("satoken", it) } }
            .apply { if (noEncrypt) header("X-No-Encrypt", "1") }
            .build()
        // use closes the response, and the body must be JSON or parsing throws.
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    @Test
    fun enabledInterceptorTalksToTheServerInTheEnvelope() {
        val wire = Wire()
        // Without enabled = true the interceptor sends bodies plain, as the disabled case below
        // shows.
        val http = client(CryptoInterceptor().apply { enabled = true }, wire)

        val login = post(http, "login/new/login", """{"boxId":"crypto-box","adId":"1"}""")
        // the wire carried only the envelope, the caller got the server's plain answer
        assertEquals(setOf("nonce", "data", "sign"), wire.bodies[0].keySet())
        assertEquals(200, login["code"].asInt)
        // The token is sent back as the satoken header on the next call.
        val token = login["data"].asJsonObject["token"].asString

        // the server read the envelope's request: the token it issued for that boxId is valid
        val valid = post(http, "user/loginValidAndUmid", "{}", token)
        assertTrue(valid["data"].asJsonObject["valid"].asBoolean)
    }

    @Test
    fun optedOutAndDisabledRequestsGoOutPlain() {
        val wire = Wire()
        val optedOut = post(client(CryptoInterceptor().apply { enabled = true }, wire),
            "login/new/login", """{"boxId":"plain-box"}""", noEncrypt = true)
        assertEquals("plain-box", wire.bodies[0]["boxId"].asString)
        assertNull("the opt-out header never reaches the server", wire.headers[0])
        assertEquals(200, optedOut["code"].asInt)

        // A default CryptoInterceptor is not enabled, so the body reaches the wire as written.
        val disabled = post(client(CryptoInterceptor(), wire), "login/new/login", """{"boxId":"off-box"}""")
        assertEquals("off-box", wire.bodies[1]["boxId"].asString)
        assertFalse(disabled["data"].isJsonNull)
    }

    @Test
    fun answerThatCannotBeDecryptedIsPassedOnAsItCame() {
        val plainAnswer = """{"code":200,"message":"ok"}"""
        // Answers in place of the network with a plain body that the interceptor cannot decrypt.
        val server = Interceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(plainAnswer.toResponseBody(json)).build()
        }
        val wire = Wire()
        // Nothing ever connects to this address, because the tail interceptor answers before any
        // network call.
        val request = Request.Builder().url("http://127.0.0.1:9/api/system/openApp")
            .post("""{"a":1}""".toRequestBody(json)).build()
        val answer = client(CryptoInterceptor().apply { enabled = true }, wire, server)
            .newCall(request).execute().use { it.body!!.string() }

        // The request was still wrapped in the envelope even though the answer came back plain.
        assertTrue(wire.bodies[0].has("sign"))
        assertEquals(plainAnswer, answer)
    }
}
