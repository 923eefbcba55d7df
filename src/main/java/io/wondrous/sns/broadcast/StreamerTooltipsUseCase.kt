/*
 * Turns live config, next guest config, feature flags and stored preferences into three streams
 * that say whether each streamer tooltip should show. The guest and next-guest streams write a
 * seen flag as a side effect whenever their feature is available. Each of those two streams then
 * also requires its preference's get() to return false.
 */
package io.wondrous.sns.broadcast

import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.wondrous.sns.broadcast.guest.prefs.GuestNewIconTooltipPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.goals.GoalsStreamerMenuTooltipPreference
import io.wondrous.sns.nextguest.NextGuestIconTooltipPreference

class StreamerTooltipsUseCase(
        configRepository: ConfigRepository,
        private val snsFeatures: SnsFeatures,
        private val guestNewIconTooltipPref: GuestNewIconTooltipPreference,
        private val nextGuestIconTooltipPref: NextGuestIconTooltipPreference,
        private val goalsStreamerMenuTooltipPref: GoalsStreamerMenuTooltipPreference
) {
    /**
     * Shared so that the goals and guest streams use one live config subscription, and a later
     * subscriber gets the latest config at once.
     */
    private val liveConfigObservable = configRepository.liveConfig
            .replay(1)
            .refCount()

    val goalsStreamerMenuTooltipEnabled: Observable<Boolean> = liveConfigObservable
            .map { it.goalsConfig.streamerSynergy }
            .map { it.isStreamerSynergyEnabled }
            .map { it && snsFeatures.areAnyGoalsEnabled && !goalsStreamerMenuTooltipPref.get() }

    /**
     * This chain is not shared, so each subscriber runs it, and its side effect, separately.
     */
    val nextGuestIconTooltipEnabled: Observable<Boolean> = configRepository.nextGuestConfig
            .map { it.observeNextGuest && it.enabled && it.nextGuestEntryPoint != null && !nextGuestIconTooltipPref.nextGuestIconClicked }
            .doOnNext {
                if (it) {
                    // Written before the next map reads get(), even when the tooltip ends up
                    // hidden.
                    nextGuestIconTooltipPref.nextGuestIconTooltipSeen = true
                }
            }
            .map {
                it && !nextGuestIconTooltipPref.get()
            }

    val guestNewIconTooltipEnabled: Observable<Boolean> = liveConfigObservable
            .map { it.isGuestEntryPointsEnabled }
            .doOnNext {
                if (it) {
                    // As with the next-guest stream, the seen flag is set before get() is checked
                    // below.
                    guestNewIconTooltipPref.guestNewIconTooltipSeen = true
                }
            }
            .map {
                it && !guestNewIconTooltipPref.get()
            }

}
