package io.wondrous.sns.economy

import com.meetme.util.okhttp.FileLoader
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnlockablesDownloadManagerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * A new server is started for each test instance and closed in tearDown.
     */
    private val server = SnsLiveStandInServer().start()

    @After
    fun tearDown() = server.close()

    @Test
    fun anUnlockedAnimationIsDownloadedOnceAndThenServedFromTheDisk() {
        val animation = """{"v":"5.5.7","layers":[]}""".toByteArray()
        server.addFile("crown.json", animation)
        val manager = UnlockablesDownloadManager(FileLoader(OkHttpClient()), folder.root)

        val first = manager.downloadFile(server.fileUrl("crown.json")).blockingGet()
        val again = manager.downloadFile(server.fileUrl("crown.json")).blockingGet()

        assertEquals(folder.root.resolve("unlockables"), first.parentFile)
        // The file is saved under a 32-character name, not under the URL's file name.
        assertEquals(32, first.name.length)
        assertArrayEquals(animation, first.readBytes())
        assertEquals(first, again)
        assertEquals(1, server.fileDownloads("crown.json"))
    }
}
