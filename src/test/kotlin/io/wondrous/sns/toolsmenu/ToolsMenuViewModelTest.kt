/*
 * Checks that the tools menu view model builds its item list in the order of the configured item
 * types, leaving out a type that yields no item, and derives a VIP progress item for a user with
 * no tier. The test wires the view model by hand from proxy fakes, a config repository registered
 * with a JSON config, an all-enabled feature set and a clock fixed at the last hour of a year. It
 * then takes the first list the items stream emits and checks each item by position.
 */
package io.wondrous.sns.toolsmenu

import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.wondrous.sns.challenges.usecase.ChallengesGetUseCase
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.InventoryRepository
import io.wondrous.sns.data.MetadataRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.ToolsMenuItemType
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.TopGifter
import io.wondrous.sns.data.model.inventory.VipStatus
import io.wondrous.sns.data.model.metadata.StreamerProfile
import io.wondrous.sns.inventory.UserVipTierUseCase
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.tracking.SnsTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Calendar

/**
 * The tools menu keeps the configured order and leaves out types without data; a user without a
 * VIP tier sees their progress to the first tier and the time left in the month.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class ToolsMenuViewModelTest {

    /**
     * Builds an instance of interface T whose every method, whatever its arguments, returns what
     * the lambda gives for the method's name. One lambda can therefore answer a whole repository,
     * and a lambda that ignores the name returns the same value from every method.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    @Test
    fun itemsKeepTheMenuOrderAndAUserWithoutTierSeesVip1ProgressToTheMonthsEnd() {
        // The JSON config turns on showVip1BadgeInProfileInfo before the ConfigRepository is taken
        // from the registered services; the `!!` fails the test at once if no repository was
        // registered.
        val config = ApplicationProvider.getApplicationContext<StartupTestApp>()
            .registerStreamerToolsServices("""{"live": {"vip": {"showVip1BadgeInProfileInfo": true}}}""")
            .getService(ConfigRepository::class.java)!!
        val fans = listOf("Ann", "Ben", "Cleo").map { TopGifter(Profile(networkUserId = it, network = "sns", firstName = it)) }
        // Every metadata method returns the same streamer profile, whose leaderboard holds the
        // three fans in order.
        val metadata = fake<MetadataRepository> { Observable.just(StreamerProfile(Profile("u1", "sns", firstName = "Kim"), leaderboardItems = fans)) }
        val inventory = fake<InventoryRepository> {
            // Only getVipStatus succeeds; any other inventory call emits an error whose message is
            // the method name, so an unexpected call shows in a failure.
            if (it == "getVipStatus") Observable.just(VipStatus(50, mapOf("vip:1" to 200), null)) else Observable.error<Any>(IllegalStateException(it))
        }
        val profiles = fake<SnsProfileRepository> { Observable.just("u1") }
        // Fixing the clock at 23:00 with zero milliseconds makes the time left in the month
        // exactly one hour, or 3,600,000 ms.
        val lastHourOfTheYear = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 31, 23, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        // Four item types are configured in this order: VIP_STATUS, BOUNCERS, TOP_GIFTERS,
        // SOCIAL_MEDIA. Every feature reports enabled, so no item is dropped for a disabled
        // feature.
        val menu = ToolsMenuViewModel(metadata, config, object : SnsFeatures() { override fun isEnabled(feature: SnsFeature) = true },
            profiles, inventory, UserVipTierUseCase(inventory), ChallengesGetUseCase(fake { Observable.never<Any>() }, profiles, fake { null }),
            null, false, listOf(ToolsMenuItemType.VIP_STATUS, ToolsMenuItemType.BOUNCERS, ToolsMenuItemType.TOP_GIFTERS, ToolsMenuItemType.SOCIAL_MEDIA),
            object : SnsClock() { override fun now() = lastHourOfTheYear }, object : SnsTracker() {})

        val items = menu.toolsMenuItems.blockingFirst()
        // Four types go in and three items come out; the next asserts show BOUNCERS is the one
        // left out while the others keep their relative order.
        assertEquals(3, items.size)
        // Progress 0.25 is the 50 from VipStatus over the 200 mapped to vip:1, and 3,600,000 ms is
        // the hour from the fixed clock to the month's end.
        assertEquals(VipInfo(SnsBadgeTier.TIER_NONE, 0.25f, 3_600_000L), items[0])
        // The top gifters item keeps the leaderboard order: first, second and third equal the fans
        // list.
        assertEquals(fans, (items[1] as TopGifters).run { listOf(first, second, third) })
        assertEquals(SocialMedia, items[2])
    }
}
