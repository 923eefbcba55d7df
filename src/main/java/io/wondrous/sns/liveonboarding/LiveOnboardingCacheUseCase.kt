/*
 * Keeps in memory, per user, which onboarding steps are completed. The profile repository's user
 * id stream picks that user's map out of an LRU cache, and the last picked map is shared and
 * replayed to subscribers. Reads look up the step's tracking key and default to false. Writes set
 * that key to true in the current user's map.
 */
package io.wondrous.sns.liveonboarding

import javax.inject.Inject
import javax.inject.Singleton
import android.util.LruCache
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.NUE_LIVE_TAB
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.STREAMER_FIRST_GIFT
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.VIEWER_ACTIONS_TRIGGERED
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.VIEWER_FIRST_GIFT
import io.wondrous.sns.data.model.liveonboarding.OnboardingType.VIEWER_INTERSTITIAL

/**
 * Cache for live onboarding steps
 */
@Singleton
class LiveOnboardingCacheUseCase @Inject constructor(
    repo: SnsProfileRepository
) {

    /**
     * Holds at most three users' maps, and a user pushed out loses their flags. create returns an
     * empty map for an unseen id, so get never yields null here.
     */
    private val allUserCache = object : LruCache<String, MutableMap<String, Boolean>>(3) {
        override fun create(key: String): MutableMap<String, Boolean> = mutableMapOf()
    }

    /**
     * replay(1).refCount() shares one subscription to getUserId among all callers while at least
     * one is subscribed, and hands a late subscriber the last resolved map.
     */
    private val currentUserCache: Observable<MutableMap<String, Boolean>> = repo.getUserId()
        .subscribeOn(Schedulers.io())
        .map { id -> allUserCache.get(id) }
        .replay(1)
        .refCount()

    /**
     * Emits again only when a new user map arrives, not after markStepCompleted, because that
     * write mutates the same map in place. A key never written reads as false.
     */
    fun observeStepCompleted(type: OnboardingType): Observable<Boolean> {
        return currentUserCache.map {
            it[type.toTrackingKey()] ?: false
        }
    }

    /**
     * Records the step as completed for the current user, once that user's map is known.
     */
    fun markStepCompleted(type: OnboardingType): Observable<Unit> =
        currentUserCache.take(1).map { it[type.toTrackingKey()] = true }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * These strings are the map keys, so renaming one makes earlier flags under the old key
         * unreadable. The when is exhaustive, so a new OnboardingType needs a branch here.
         */
        private fun OnboardingType.toTrackingKey(): String = when (this) {
            NUE_LIVE_TAB -> "nue_live_tab"
            STREAMER_FIRST_GIFT -> "streamer_first_gift"
            VIEWER_INTERSTITIAL -> "viewer_interstitial"
            VIEWER_FIRST_GIFT -> "viewer_first_gift"
            VIEWER_ACTIONS_TRIGGERED -> "viewer_actions_triggered"
        }
    }
}
