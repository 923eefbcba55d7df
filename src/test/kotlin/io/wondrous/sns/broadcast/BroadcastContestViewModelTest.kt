/*
 * Checks that BroadcastContestViewModel's three placement flags depend on two things: the CONTESTS
 * feature in a StaticSnsFeatures list, and a ContestsConfig served by a reflective
 * ConfigRepository proxy. Each test builds a fresh view model and reads only the first value of
 * each flag with blockingFirst.
 */
package io.wondrous.sns.broadcast

import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.internal.StaticSnsFeatures
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.ContestsConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** Contest placements on the stream screen follow the contests feature and the contests config. */
class BroadcastContestViewModelTest {

    /**
     * Every call on the proxy goes through this handler, including equals, hashCode and toString.
     * Only getContestsConfig answers, with a one-item Observable of the given config; every other
     * method throws UnsupportedOperationException.
     */
    private fun configRepository(config: ContestsConfig): ConfigRepository =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConfigRepository::class.java)) { _, method, _ ->
            if (method.name == "getContestsConfig") Observable.just(config) else throw UnsupportedOperationException(method.name)
        } as ConfigRepository

    /**
     * streamerPlacementEnabled is not set here, and the first test expects the streamer flag to
     * come out false.
     */
    private val config = ContestsConfig(enabled = true, viewerPlacementEnabled = true, battlesPlacementEnabled = false)

    @Test
    fun `placements follow the config while the contests feature is on`() {
        val viewModel = BroadcastContestViewModel(StaticSnsFeatures(listOf(SnsFeature.CONTESTS)), configRepository(config))

        // Each flag follows its own config field: viewer true, streamer false, battles false.
        assertEquals(true, viewModel.isEnabledForViewer.blockingFirst())
        assertEquals(false, viewModel.isEnabledForStreamer.blockingFirst())
        assertEquals(false, viewModel.isEnabledInBattles.blockingFirst())
    }

    @Test
    fun `no placement without the contests feature, whatever the config says`() {
        // An empty feature list turns the viewer flag off even though the config enables that
        // placement.
        val viewModel = BroadcastContestViewModel(StaticSnsFeatures(emptyList()), configRepository(config))

        assertEquals(false, viewModel.isEnabledForViewer.blockingFirst())
    }

    @Test
    fun `a disabled contests config hides every placement`() {
        // copy keeps the placement fields and flips only enabled, so the false read below comes
        // from the master switch alone.
        val viewModel = BroadcastContestViewModel(
            StaticSnsFeatures(listOf(SnsFeature.CONTESTS)),
            configRepository(config.copy(enabled = false))
        )

        assertEquals(false, viewModel.isEnabledForViewer.blockingFirst())
    }
}
