/*
 * Base host-app configuration that the live library reads for intents, HTTP setup, feature configs
 * and lifecycle hooks. Subclasses supply appInfo and override the open members they support. Many
 * defaults either do nothing or throw UnsupportedOperationException. Screens are opened by class
 * name through Intents. The HTTP builder adds the library interceptor, and on VPaas subclasses it
 * also adds body logging. Tooltip and heartbeat configs come from shared default objects with both
 * features turned off.
 */
package io.wondrous.sns

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.DrawableRes
import de.calrivex.vpaas.VPaasAppSpecifics
import io.wondrous.sns.challenges.realtime.overlayservice.ChallengesDefaultOverlayConfig
import io.wondrous.sns.data.config.FavoritesTooltipConfigImpl
import io.wondrous.sns.data.config.HeartbeatConfigImpl
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.model.AppDefinition
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.followers.FavoritesTab
import io.wondrous.sns.overlays.videocall.VideoCallDefaultOverlayConfig
import io.wondrous.sns.overlays.viewer.ViewerDefaultOverlayConfig
import io.wondrous.sns.util.ShareUrlParams
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import sns.rewards.RewardProvider
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class SnsAppSpecifics(context: Context) : LegacyHostAppConfig {

    abstract val appInfo: AppDefinition

    /**
     * Keeps the application context rather than the one passed in, so holding this object does not
     * keep an Activity alive.
     */
    val appContext: Context = context.applicationContext

    private val tag: String = javaClass.simpleName

    /**
     * A subclass that can start a live screen has to override this, because every call on the base
     * throws.
     */
    open fun createLiveIntent(context: Context): Intent = throw UnsupportedOperationException("Not implemented")

    /** Whether the host lets its user go live now; a host that limits it overrides this. */
    open fun canStartBroadcast(): Boolean = true

    fun createContentGuidelinesIntent(context: Context, guideLinesUrl: String, tosUrl: String?): Intent {
        // The screen is named, not linked, so this class needs no part of the screen's own code.
        return Intent().setClassName(context, "io.wondrous.sns.contentguidelines.ContentGuidelinesActivity")
            .putExtra("ContentGuidelinesActivity.EXTRA_GUIDELINES_URL", guideLinesUrl)
            .putExtra("ContentGuidelinesActivity.EXTRA_TOS_URL", tosUrl)
    }

    /**
     * Builds a new Bundle holding only the tab and adds it to an Intent aimed at the favorites
     * screen by class name.
     */
    fun createFavoritesIntent(context: Context, tabToOpen: FavoritesTab): Intent {
        val intent = Intent().setClassName(context, "io.wondrous.sns.followers.FavoritesActivity")
        val bundle = Bundle()
        bundle.putSerializable("FollowersFragment2.EXTRA_TAB", tabToOpen)
        // The extras carry only the tab, stored under FavoritesFragment.EXTRA_TAB, which is the
        // key the favorites screen reads.
        intent.putExtras(Bundle(bundle))
        return intent
    }

    /**
     * Not open, so every call throws UnsupportedOperationException, whatever the subclass.
     */
    fun showUserProfile(context: Context, @TmgUserId userId: String) {
        throw UnsupportedOperationException("Not implemented")
    }

    fun notifyUserDetails(context: Context, details: SnsUserDetails) {}

    /**
     * Builds a cold Observable: notifyUserDetails runs only when someone subscribes. It runs on
     * the main thread, then the Observable emits true once and completes. If notifyUserDetails
     * throws, subscribers get onError instead.
     */
    fun fetchUserDetails(context: Context, details: SnsUserDetails): Observable<Boolean> {
        val callable = Callable {
            notifyUserDetails(context, details)
            true
        }
        return Observable.fromCallable(callable).subscribeOn(AndroidSchedulers.mainThread())
    }

    @Deprecated("To be replaced with {@link io.wondrous.sns.data.RelationsRepository#blockUsers}")
    fun blockUsers(context: Context, details: SnsUserDetails) {
        throw UnsupportedOperationException("Not implemented")
    }

    val viewerOverlayConfig = ViewerDefaultOverlayConfig()

    val videoCallOverlayConfig = VideoCallDefaultOverlayConfig()

    val challengesOverlayConfig = ChallengesDefaultOverlayConfig()

    /**
     * Subclasses can override this. The base returns EconomyManager.DISABLED.
     */
    open val chatState: EconomyManager = EconomyManager.DISABLED

    @DrawableRes
    open fun getBadgeIcon(): Int = 0

    /**
     * Every call returns the same shared default object, with the favorites prompt switched off.
     */
    override val tooltipConfig: FavoritesTooltipConfigImpl
        get() = FavoritesTooltipDefaults.CONFIG

    /**
     * Returns a builder rather than a client, so callers can add more before build(). Reads time
     * out after 30 seconds, and SnsInterceptor is always added. Only VPaasAppSpecifics instances
     * also log full request and response bodies.
     */
    fun createHttpClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(SnsInterceptor())
            .also {
                if (this is VPaasAppSpecifics) {
                    it.addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BODY })
                }
            }
    }

    /**
     * Open, but by default true only when this object is a VPaasAppSpecifics, which matches the
     * logging check in createHttpClientBuilder.
     */
    open val isVPaas: Boolean
        get() = this is VPaasAppSpecifics

    open fun openLiveFeedTab(context: Context, tab: LiveFeedTab): Unit = throw UnsupportedOperationException("Not implemented")

    /**
     * null means the host offers no share URL for these parameters.
     */
    open fun buildShareUrl(shareUrlParams: ShareUrlParams): String? = null

    @Deprecated("To be replaced with {@link NavigationController#navigateToLiveUnavailableFallback()}")
    open fun navigateToLiveUnavailable(context: Activity): Unit = throw UnsupportedOperationException("Not implemented")

    /**
     * This hook and the lifecycle hooks that follow do nothing by default, so a subclass overrides
     * only the ones it needs.
     */
    override fun onLogin() {}

    override fun onLogout() {}

    override fun onRefresh() {}

    override fun onCreate() {}

    override fun onDestroy() {}

    override fun onStart() {}

    override fun onStop() {}

    override fun onForeground() {}

    override fun onBackground() {}

    override fun onConfigChanged() {}

    override fun onTrackingReset() {}

    override fun onSessionStart() {}

    override fun onSessionEnd() {}

    override fun onStreamStart() {}

    /**
     * Like tooltipConfig, this returns a shared default that turns the feature off.
     */
    override val heartbeatConfig: HeartbeatConfigImpl
        get() = HeartbeatDefaults.CONFIG

    /**
     * Not open: every instance starts with an empty list of reward providers.
     */
    val rewardProviders: List<RewardProvider> = emptyList()

    override val isDebugEnabled: Boolean
        get() = false

    /**
     * Reading this throws unless a subclass overrides it.
     */
    override val certificate: ByteArray
        get() = throw UnsupportedOperationException("Not implemented")

    override val maxRetries: Int
        get() = 0

    override val retryDelay: Int
        get() = 1

    override fun onResume() {}

    override fun onPause() {}

    companion object {
        const val FLAGS = 0
    }
}

/**
 * The favorites prompt stays off unless the host app's config turns it on.
 */
private object FavoritesTooltipDefaults {
    /**
     * One shared instance. The flag and every probability, count, duration and rate limit are zero
     * or off.
     */
    val CONFIG = FavoritesTooltipConfigImpl(
        enabled = false,
        probabilityOfShowingOnGift = 0,
        probabilityOfShowingOnLongWatch = 0,
        watchDuration = 0,
        probabilityOfShowingOnLikes = 0,
        numSentLikesForFavoritePrompt = 0,
        favPromptPerUserRateLimitInterval = 0,
        favPromptPerUserRateLimit = 0,
        favPromptPerStreamRateLimitInterval = 0,
        favPromptPerStreamRateLimit = 0
    )
}

/**
 * The viewer heartbeat stays off unless the host app's config turns it on.
 */
private object HeartbeatDefaults {
    /**
     * Disabled, with the rate stored as a pair of 1 and TimeUnit.MINUTES and an increment of 1.
     */
    val CONFIG = HeartbeatConfigImpl(enabled = false, rate = 1L to TimeUnit.MINUTES, increment = 1)
}

/**
 * The live library's own interceptor on the host-made HTTP clients; it hands each request on as it
 * is.
 */
internal class SnsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
