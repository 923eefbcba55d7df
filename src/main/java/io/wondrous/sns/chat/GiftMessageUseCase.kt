/*
 * Exposes two streams for chat gift messaging, each subscribing on the IO scheduler: the live
 * onboarding config read from the config repository, and a preference object for when the
 * streamer's first-gift message decoration ends.
 */
package io.wondrous.sns.chat

import android.content.SharedPreferences

import com.meetme.util.time.SnsClock as Clock

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.chat.prefs.SnsStreamerFirstGiftMessageDecorationEndTimePreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.config.LiveOnboardingConfig

import javax.inject.Inject

class GiftMessageUseCase @Inject constructor(
    configRepository: ConfigRepository,
    profileRepository: ProfileRepository,
    preferences: SharedPreferences,
    private val snsClock: Clock
) {

    val onboardingConfig: Observable<LiveOnboardingConfig> = configRepository.liveConfig
        .map { it.getLiveOnboardingConfig() }
        .subscribeOn(Schedulers.io())

    /**
     * Wraps the shared preferences with the current profile's user id, so the preference is tied
     * to that user. A new preference object is built for each emitted profile.
     */
    val firstGiftMessageEndTime: Observable<SnsStreamerFirstGiftMessageDecorationEndTimePreference> =
        profileRepository.currentUserProfile
            .toObservable()
            .map { profile ->
                SnsStreamerFirstGiftMessageDecorationEndTimePreference(
                        preferences,
                        profile.tmgUserId
                )
            }
            .subscribeOn(Schedulers.io())

}
