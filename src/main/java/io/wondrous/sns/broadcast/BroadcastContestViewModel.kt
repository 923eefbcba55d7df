/*
 * Derives on/off flags for the viewer, streamer and battle contest placements from the CONTESTS
 * feature and the repository's contest config. Each stream keeps one upstream subscription,
 * replays its latest value to new subscribers, and lets go of the upstream once none remain.
 * isEnabled combines the feature check with the config's enabled flag, and each public flag builds
 * on isEnabled with its own placement field.
 */
package io.wondrous.sns.broadcast

import com.meetme.utils.rxjava.switchIfBooleanTrue
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.SnsFeatures
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.ContestsConfig
import javax.inject.Inject

class BroadcastContestViewModel @Inject constructor(
    features: SnsFeatures,
    configRepository: ConfigRepository
) {
    /**
     * distinctUntilChanged drops a config equal to the previous one, so a repeated config does not
     * refire the derived flags.
     */
    private val config: Observable<ContestsConfig> = configRepository.contestsConfig
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * The feature is checked once, when this object is built, so later feature changes are not
     * seen here.
     */
    private val isEnabled: Observable<Boolean> = Observable.just(features.isEnabled(SnsFeature.CONTESTS))
        .switchIfBooleanTrue {
            config.map { it.enabled }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val isEnabledForViewer: Observable<Boolean> = isEnabled
        .switchIfBooleanTrue {
            config.map { it.viewerPlacementEnabled }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val isEnabledForStreamer: Observable<Boolean> = isEnabled
        .switchIfBooleanTrue {
            config.map { it.streamerPlacementEnabled }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val isEnabledInBattles: Observable<Boolean> = isEnabled
        .switchIfBooleanTrue {
            config.map { it.battlesPlacementEnabled }
        }
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()
}
