/*
 * Runs requests through a_2 against a local MockWebServer and checks the request count, the
 * listener's result and where the parameters travel. The listener puts each status code or
 * Throwable into a queue that next() reads.
 */
package com.baidu.oauth.sdkbqt.a.a

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.baidu.passbqt.http.HttpErrorException
import com.baidu.passbqt.http.HttpResponseHandler
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HttpHandlersTest {
    private val server = MockWebServer().apply { start() }
    private val results = LinkedBlockingQueue<Any>()
    private val listener = object : f {
        override fun b() = Unit
        override fun a(statusCode: Int, responseBody: String, headers: HashMap<String, String>) {
            // A "throw" body makes the success callback raise IllegalStateException, which the
            // last test expects to come back through the failure callback.
            if (responseBody == "throw") error("listener failed")
            results.put(statusCode)
        }
        override fun a(error: Throwable, responseBody: String?) { results.put(error) }
    }
    private val executor = a_2(Looper.getMainLooper(), false)
    private val url get() = server.url("/api").toString()

    @After fun tearDown() = server.shutdown()

    /**
     * Waits up to 5 s; if nothing arrives, !! fails the test instead of leaving it hanging.
     */
    private fun next(): Any = results.poll(5, TimeUnit.SECONDS)!!

    @Test fun getIsRetriedOnceExceptOnNotModified() {
        server.enqueue(MockResponse().setResponseCode(304))
        executor.a(url, g(), HashMap<String, String>(), listOf("a=1"), "t", 5000, listener)
        assertEquals(304, (next() as HttpErrorException).a)
        assertEquals(1, server.requestCount)
        executor.c = true
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(500))
        // With c set to true, both queued 500s are used: the count goes from 1 to 3, so this call
        // sent two requests.
        executor.a(url, g(), HashMap<String, String>(), listOf("a=1"), "t", 5000, listener)
        assertEquals(500, (next() as HttpErrorException).a)
        assertEquals(3, server.requestCount)
        // takeRequest yields the earliest request, the 304 GET, with "a=1" in its query string.
        assertEquals("/api?a=1", server.takeRequest().path)
    }

    @Test fun postIsRetriedOnceOnAnyFailure() {
        server.enqueue(MockResponse().setResponseCode(304))
        server.enqueue(MockResponse().setBody("ok"))
        executor.b(url, g(), HashMap<String, String>(), listOf("a=1"), "t", 5000, listener)
        // After the 304, a second request gets 200, so the listener sees 200 and the server counts
        // 2.
        assertEquals(200, next())
        assertEquals(2, server.requestCount)
        assertEquals("a=1", server.takeRequest().body.readUtf8())
    }

    @Test fun aListenerThrowingOnSuccessIsReportedAsFailure() {
        c(executor, Looper.getMainLooper(), false, listener)
            .send(HttpResponseHandler.SUCCESS, arrayOf(200, "throw", HashMap<String, String>()))
        assertTrue(next() is IllegalStateException)
    }
}
