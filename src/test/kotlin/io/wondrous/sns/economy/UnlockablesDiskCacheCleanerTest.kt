/*
 * Drives UnlockablesDiskCacheCleaner with a clock the test moves by hand and with config objects
 * built as dynamic proxies that answer only what the cleaner reads here. Three bundles are written
 * under cacheDir/unlockables, their use is recorded at set times, and removeUnusedBundles runs
 * once. Worked numbers, with a lifetime of 1 day (24 h): old was used at 0 h and is 48 h unused,
 * so it is deleted. recent was used at 30 h, only 18 h ago, so it stays. kept is as old as old but
 * is on the optional items list, so it stays.
 */
package io.wondrous.sns.economy

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.FaceUnityConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.Proxy
import java.math.BigInteger
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

/**
 * The face filter bundles on disk: a bundle unused for the config's storage lifetime is deleted
 * and forgotten, unless the config keeps it; recently used ones stay.
 */
@RunWith(RobolectricTestRunner::class)
class UnlockablesDiskCacheCleanerTest {

    @Test
    fun bundlesUnusedForTheLifetimeAreDeletedUnlessKept() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        var now = 0L
        // now() reads the local variable, so assigning now moves time for the cleaner.
        val clock = object : SnsClock() { override fun now() = now }
        // The proxy returns null for any method other than the two named here.
        val config = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FaceUnityConfig::class.java)) { _, method, _ ->
            when (method.name) {
                "getMaxFaces" -> 1 // the storage lifetime, in days
                "getOptionalItems" -> listOf("kept")
                else -> null
            }
        } as FaceUnityConfig
        val configRepository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getFaceUnityConfig") Observable.just(config) else null
        } as ConfigRepository
        val cleaner = UnlockablesDiskCacheCleaner(configRepository, context, clock, GesturesPreferenceHelper(context))

        // Each bundle directory is named by the hex MD5 of its URL, the name under which the
        // cleaner must find it.
        val bundles = listOf("old", "kept", "recent").associateWith { id ->
            File(File(context.cacheDir, "unlockables"), md5("https://bundles.test/$id")).apply { mkdirs(); resolve("item.bundle").writeText(id) }
        }
        cleaner.recordRecentlyUsed("old", "https://bundles.test/old")
        cleaner.recordRecentlyUsed("kept", "https://bundles.test/kept")
        now = TimeUnit.HOURS.toMillis(30)
        cleaner.recordRecentlyUsed("recent", "https://bundles.test/recent")
        now = TimeUnit.HOURS.toMillis(48)

        cleaner.removeUnusedBundles().blockingAwait()

        assertFalse(bundles.getValue("old").exists())
        assertTrue(bundles.getValue("kept").exists())
        assertTrue(bundles.getValue("recent").exists())
        // old is removed from the recently used records as well as from the disk.
        assertEquals(setOf("kept", "recent"), cleaner.getRecentlyUsedUnlockables().keys)
    }

    /**
     * BigInteger with signum 1 reads the digest as positive; toString(16) drops leading zeros, so
     * padStart brings the name back to 32 hex digits.
     */
    private fun md5(url: String) =
        BigInteger(1, MessageDigest.getInstance("MD5").digest(url.toByteArray())).toString(16).padStart(32, '0')
}
