package io.wondrous.sns.fans

import android.os.Bundle
import android.os.Looper
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.bonus.ContentState
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsLeaderboardsRepository
import io.wondrous.sns.data.VideoRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.model.SnsTopFansSummary
import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.tracking.SnsTracker
import io.wondrous.sns.tracking.TrackingEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The fans tab's rules: a streamer's model gets the broadcast's week diamonds (loading, then
 * content); the diamonds are shown with what the economy offers, tracked as cash out only while
 * gifts are off, and a recharge goes on only while purchases are allowed.
 */
@RunWith(RobolectricTestRunner::class)
class FansTabViewModelTest {

    private val tracked = mutableListOf<Pair<AnalyticsEvent, Bundle>>()
    private val periods = mutableListOf<String>()

    private inline fun <reified T> fake(vararg answers: Pair<String, Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answers.toMap()[method.name] ?: throw UnsupportedOperationException(method.name)
        } as T

    private fun viewModel(gifts: Boolean, purchases: Boolean) = FansTabViewModel(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsLeaderboardsRepository::class.java)) { _, _, args ->
            periods += args!![1] as String
            Single.just(SnsTopFansSummary("WEEK", if (args[0] == "b1") 120L else 0L))
        } as SnsLeaderboardsRepository,
        fake<VideoRepository>(), fake<VideoRepository>(),
        fake<ConfigRepository>(
            "getEconomyConfig" to Observable.fromCallable {
                fake<EconomyConfig>("isGiftingEnabled" to gifts, "isPurchaseAllowed" to purchases)
            },
            "getLeaderboardConfig" to Observable.never<Any>()
        ),
        object : SnsFeatures() {
            override fun isEnabled(feature: com.selvetor.sns.features.SnsFeature) = true
        },
        object : SnsTracker() {
            override fun trackEvent(event: AnalyticsEvent, params: Bundle) {
                tracked += event to params
            }
        }
    )

    @Test
    fun theBroadcastsWeekDiamondsJoinTheStreamersRecords() {
        val model = viewModel(gifts = true, purchases = true)
        val states = model.contentStates.test()
        model.modelLiveData.observeForever { }
        model.modelSubject.onNext(FansTabModel("u-1", 500L, 100L, "b1"))
        val end = System.currentTimeMillis() + 5_000
        while (model.modelLiveData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(FansTabOptionalBroadcastModel("u-1", 500L, 100L, 120L, null), model.modelLiveData.value)
        assertEquals(listOf("WEEK"), periods)
        states.assertValues(ContentState.LOADING, ContentState.CONTENT)
    }

    @Test
    fun withGiftsOffTheDiamondsAreTrackedAsCashOutOnly() {
        val model = viewModel(gifts = false, purchases = true)
        model.showDiamondsInfo.test().awaitCount(1).assertValue(FansTabViewModel.ShowDiamondsInfo(false, true))
        assertEquals(listOf(TrackingEvent.ME_RECEIVED_DIAMONDS to true), tracked.map { it.first to it.second.getBoolean("cashOutOnly") })
        val recharge = model.rechargeResult.test()
        model.openRechargeSubject.onNext(Unit)
        recharge.awaitCount(1).assertValue(true)

        val noPurchases = viewModel(gifts = true, purchases = false)
        noPurchases.showDiamondsInfo.test().awaitCount(1).assertValue(FansTabViewModel.ShowDiamondsInfo(true, false))
        assertEquals(false, tracked.last().second.getBoolean("cashOutOnly"))
        val refused = noPurchases.rechargeResult.test()
        noPurchases.openRechargeSubject.onNext(Unit)
        refused.awaitCount(1).assertValue(false)
    }
}
