/*
 * Checks SnsFaceUnityAIDownloadManager against a MockWebServer, with a temporary folder as the
 * download directory. With retryCount 1, each request may make two attempts. The test counts the
 * server's requests to show three things: a finished bundle is reused without a new request, a
 * bundle whose attempts all failed is fetched again on the next call, and a config with no base
 * URL is rejected.
 */
package io.wondrous.sns.util

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.okhttp.BadRequestException
import com.meetme.util.okhttp.FileLoader
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.data.config.FaceUnityBundle
import io.wondrous.sns.data.model.AppDefinitionData
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

/**
 * The face effects' AI bundles: fetched with the configured retries, one download per processor,
 * and a failed download tried again on the next request.
 */
@RunWith(RobolectricTestRunner::class)
class SnsFaceUnityAIDownloadManagerTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so no bundle from
     * another test is found on disk.
     */
    @get:Rule
    val dir = TemporaryFolder()

    /**
     * The server is started when the test instance is built and is closed after each test.
     */
    private val server = MockWebServer().apply { start() }

    @After
    fun tearDown() = server.close()

    @Test
    fun bundlesAreDownloadedOncePerProcessorAndAFailureIsRetriedLater() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val manager = SnsFaceUnityAIDownloadManager(
            FileLoader(OkHttpClient()), dir.root,
            VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0"))
        )
        val config = FaceUnityBundle(retryCount = 1, baseUrl = server.url("/bundles").toString())
        // Queues one response with the given status and the body "bundle"; the server answers
        // requests in the order responses were queued.
        fun answer(code: Int) = server.enqueue(MockResponse(code, Headers.headersOf(), "bundle"))

        // a first failure is retried once
        answer(503); answer(200)
        // The 503 uses the first attempt and the retry gets the 200, so the call succeeds after
        // two requests.
        val face = manager.getProcessorBundle(config, "face").blockingGet()
        assertEquals("bundle", face.readText())
        // Asking again for "face" returns the same file with no new request, so the count stays at
        // 2.
        assertEquals(face, manager.getProcessorBundle(config, "face").blockingGet())
        assertEquals(2, server.requestCount)

        answer(404); answer(404)
        // Both 404s use up the two attempts, which brings the count to 4, and the error ends the
        // call. The five-second wait bounds the test if the call never finishes.
        manager.getProcessorBundle(config, "hair").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError(Throwable::class.java)
        answer(200)
        assertEquals("bundle", manager.getProcessorBundle(config, "hair").blockingGet().readText())
        // The later "hair" call makes one more request, for a total of 5, so the earlier failure
        // wasn't kept as a result.
        assertEquals(5, server.requestCount)

        // A config with a null base URL fails with BadRequestException.
        manager.getProcessorBundle(FaceUnityBundle(1, null), "face").test().assertError(BadRequestException::class.java)
    }
}
