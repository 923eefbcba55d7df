/*
 * Tests the mini profile view model on its own with interface proxies. `fake` builds an object
 * that answers only the named methods. `viewModel` wires in a config repository whose live config
 * reports the given badge-tier flag and whose socials config never emits; the profile repository
 * answers nothing. The tests push values into the model's subjects and observe its streams.
 */
package io.wondrous.sns.miniprofile

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.tracking.SnsTracker
import org.junit.Test
import java.lang.reflect.Proxy

/**
 * The mini profile's rules: a plain social media pick launches at once, a flagged one shows the
 * info badge and launches on the info click; the badge tier shows only while the live config
 * enables it.
 */
class MiniProfileViewModelKtTest {

    /**
     * Answers depend only on the method name, and arguments are ignored. Any method not named
     * throws UnsupportedOperationException, which makes an unexpected call fail the test.
     */
    private inline fun <reified T> fake(vararg answers: Pair<String, Any>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answers.toMap()[method.name] ?: throw UnsupportedOperationException(method.name)
        } as T

    private fun viewModel(badgeTierEnabled: Boolean) = MiniProfileViewModelKt(
        fake<SnsProfileRepository>(),
        fake<ConfigRepository>(
            "getLiveConfig" to Observable.fromCallable { fake<LiveConfig>("isMiniProfileBadgeTierEnabled" to badgeTierEnabled) },
            "getSocialsConfig" to Observable.never<Any>()
        ),
        object : SnsTracker() {}
    )

    private fun social(platform: String) = SocialMediaInfo(platform, "ana", null, null, platform, null, null)

    @Test
    fun aFlaggedSocialMediaLaunchesOnlyAfterTheInfo() {
        val model = viewModel(badgeTierEnabled = false)
        val launched = model.launchSocialMedia.test()
        val badges = model.showInfoBadge.test()
        // An info click with no flagged pick waiting launches nothing.
        model.infoLaunchClickSubject.onNext(Unit)
        launched.assertNoValues()

        // The Boolean is the flag: false launches at once, and true shows the badge while holding
        // the pick until the info click.
        model.socialMediaSelected.onNext(social("instagram") to false)
        model.socialMediaSelected.onNext(social("twitter") to true)
        launched.assertValues(social("instagram"))
        badges.assertValueCount(1)

        // This info click releases the held twitter pick, after the instagram one launched
        // earlier.
        model.infoLaunchClickSubject.onNext(Unit)
        launched.assertValues(social("instagram"), social("twitter"))
    }

    @Test
    fun theBadgeTierShowsOnlyWhileEnabled() {
        val user = fake<SnsUserDetails>("getBadgeTier" to SnsBadgeTier.TIER_2)
        // Enabled passes the user's TIER_2 through; disabled turns it into TIER_NONE.
        listOf(true to SnsBadgeTier.TIER_2, false to SnsBadgeTier.TIER_NONE).forEach { (enabled, tier) ->
            val model = viewModel(enabled)
            val result = model.badgeTierResult.test()
            model.userDetailsSubject.onNext(user)
            // `awaitCount` waits for the first value in case the result is delivered on another
            // thread.
            result.awaitCount(1).assertValue(tier)
        }
    }
}
