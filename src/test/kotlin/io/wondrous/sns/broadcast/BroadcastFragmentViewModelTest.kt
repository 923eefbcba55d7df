/*
 * Drives BroadcastFragmentViewModel under Robolectric through its public subjects and checks the
 * contest streams it derives. It is built on a BroadcastContestViewModel with the CONTESTS feature
 * and a given ContestsConfig. Tests attach observers first, then push broadcasterSubject (whether
 * the page is the streamer's own), broadcastSubject and battleInProgress. Some outputs arrive only
 * through the main looper, so those are read by idling the shadowed main Looper until enough
 * values land.
 */
package io.wondrous.sns.broadcast

import android.os.Looper
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.internal.StaticSnsFeatures
import io.reactivex.Observable
import io.reactivex.observers.TestObserver
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.ContestsConfig
import io.wondrous.sns.data.model.Broadcast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The page of a broadcast shows the contest preview by the placement of its side (the streamer's
 * own page or a viewer's), and hides it while a battle is on.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastFragmentViewModelTest {

    /**
     * equals answers by identity against its argument. Every other method, hashCode and toString
     * included, goes to answer with its name and arguments.
     */
    private inline fun <reified T> proxy(crossinline answer: (String, Array<Any?>?) -> Any?): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { self, method, args ->
            if (method.name == "equals") self === args!![0] else answer(method.name, args)
        } as T

    private fun viewModel(config: ContestsConfig): BroadcastFragmentViewModel {
        val configs = proxy<ConfigRepository> { name, _ -> if (name == "getContestsConfig") Observable.just(config) else throw UnsupportedOperationException(name) }
        // The user id is fixed to "me". Only getContestsConfig and getUserId are answered, so any
        // other repository call by the view model throws.
        val profiles = proxy<SnsProfileRepository> { name, _ -> if (name == "getUserId") Observable.just("me") else throw UnsupportedOperationException(name) }
        return BroadcastFragmentViewModel(BroadcastContestViewModel(StaticSnsFeatures(listOf(SnsFeature.CONTESTS)), configs), profiles)
    }

    /**
     * Polls for up to 20 seconds, idling the main looper each round so posted work runs, then
     * returns whatever was collected. A timeout therefore shows up as a short list in the caller's
     * assertion, not as an exception.
     */
    private fun <T> TestObserver<T>.awaitOnMain(count: Int): List<T> {
        val deadline = System.currentTimeMillis() + 20_000
        while (values().size < count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return values()
    }

    /**
     * objectId answers "b1"; every other method answers null, apart from equals, which the helper
     * answers by identity.
     */
    private val broadcast = proxy<Broadcast> { name, _ -> if (name == "getObjectId") "b1" else null }

    @Test
    fun `a viewer's page shows the contests by the viewer placement and hides them in a battle`() {
        val viewModel = viewModel(ContestsConfig(enabled = true, viewerPlacementEnabled = true))
        // Both observers subscribe before any subject is fed, so the first emissions are caught.
        val shown = viewModel.contestsBroadcast.test()
        val visible = viewModel.contestVisible.test()

        viewModel.broadcasterSubject.onNext(false)
        viewModel.broadcastSubject.onNext(broadcast)
        viewModel.battleInProgress.onNext(true)

        assertEquals(listOf("b1"), shown.awaitOnMain(1).map { it.objectId })
        // visible goes true once the viewer page has a broadcast, then false when battleInProgress
        // turns true. It is read directly, without waiting on the looper, unlike shown.
        assertEquals(listOf(true, false), visible.values())
    }

    @Test
    fun `the streamer's own page follows the streamer placement`() {
        // streamerPlacementEnabled is false, so marking the page as the streamer's own is expected
        // to emit one Unit on contestsVisibilityChanged.
        val viewModel = viewModel(ContestsConfig(enabled = true, viewerPlacementEnabled = true, streamerPlacementEnabled = false))
        val hidden = viewModel.contestsVisibilityChanged.test()

        viewModel.broadcasterSubject.onNext(true)

        assertEquals(listOf(Unit), hidden.awaitOnMain(1))
    }
}
