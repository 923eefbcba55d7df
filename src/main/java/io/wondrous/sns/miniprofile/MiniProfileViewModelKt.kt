/*
 * Derives the streams a mini profile dialog reads. Callers push the shown user into
 * userDetailsSubject and social-media taps into the two click subjects. The exposed observables
 * turn those inputs and the live config into custom content, socials, launch and info-badge events
 * and the badge tier. Config and custom-content streams are shared through replay(1).refCount(),
 * so subscribers reuse one upstream subscription and late ones get the last value. Zip pairs the
 * nth config value with the nth user, so a later user yields output only after the config emits
 * again.
 */
package io.wondrous.sns.miniprofile

import androidx.lifecycle.ViewModel
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers.io
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.config.LiveConfig
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.tracking.SnsTracker

/**
 * ViewModel responsible to load all data require for MiniProfile dialog
 */
open class MiniProfileViewModelKt(
    private val profileRepository: SnsProfileRepository,
    configRepository: ConfigRepository,
    private val tracker: SnsTracker
) : ViewModel() {

    /**
     * A BehaviorSubject, so streams subscribed after a user is pushed still receive the latest
     * user.
     */
    val userDetailsSubject: BehaviorSubject<SnsUserDetails> = BehaviorSubject.create<SnsUserDetails>()
    val socialMediaSelected: PublishSubject<Pair<SocialMediaInfo, Boolean>> = PublishSubject.create<Pair<SocialMediaInfo, Boolean>>()
    val infoLaunchClickSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    val liveConfig: Observable<LiveConfig> = configRepository.liveConfig
        .subscribeOn(io())
        .replay(1)
        .refCount()

    val hasCustomContent: Observable<Boolean>

    val customContent: Observable<SnsUserDetails>

    init {
        // The flag and user feed getCustomContentData. distinctUntilChanged drops repeated
        // results, and replay(1) lets hasCustomContent and customContent share one request.
        val customContentData = Observable.zip(
            liveConfig.map { it.isMiniProfileCustomContentEnabled },
            userDetailsSubject,
            BiFunction { enabled: Boolean, userDetails: SnsUserDetails -> enabled to userDetails }
        ).flatMap { (enabled, userDetails) ->
            profileRepository.getCustomContentData(enabled, userDetails)
        }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

        hasCustomContent = customContentData.map { it.isDefined() }

        customContent = customContentData
            .filter { it.isDefined() }
            .map { it.get() }
    }

    /**
     * switchMap drops the socials lookup for an older config once a newer config arrives.
     */
    val socials: Observable<List<SocialMediaInfo>> = configRepository.socialsConfig.subscribeOn(io())
        .switchMap {
            profileRepository.getSocials(it)
        }

    /**
     * A selection flagged false launches at once. An info click relaunches the latest selection
     * seen since subscription, and clicks made before any selection are dropped.
     */
    val launchSocialMedia: Observable<SocialMediaInfo> = socialMediaSelected
        .filter { it.second.not() }
        .map { it.first }
        .mergeWith(
            infoLaunchClickSubject
                .withLatestFrom(socialMediaSelected, BiFunction<Unit, Pair<SocialMediaInfo, Boolean>, SocialMediaInfo> { _, (socialInfo, _) -> socialInfo })
        )

    val showInfoBadge: Observable<Unit> = socialMediaSelected.filter { it.second }.map { Unit }

    /**
     * A config error becomes false, so badgeTierResult falls back to TIER_NONE instead of failing.
     */
    val isBadgeTierEnabled: Observable<Boolean> = liveConfig.map { it.isMiniProfileBadgeTierEnabled }
        .onErrorReturnItem(false)
        .replay(1)
        .refCount()

    val badgeTierResult: Observable<SnsBadgeTier> = Observable.zip(
        userDetailsSubject,
        isBadgeTierEnabled,
        BiFunction { userDetails: SnsUserDetails, enabled: Boolean ->
            if (enabled) userDetails.badgeTier else SnsBadgeTier.TIER_NONE
        }
    )
}
