/*
 * Turns the live config stream into two boolean flags used to decide whether VIP decoration
 * appears on guest UI.
 */
package io.wondrous.sns.broadcast.guest

import androidx.annotation.RestrictTo
import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveConfig
import javax.inject.Inject

/**
 * Observes the live config for the guest vip decoration flags.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class GuestVipDecorationUseCase @Inject constructor(
    configRepository: ConfigRepository
) {

    /**
     * replay(1).refCount() lets both flags share one upstream subscription and hands the latest
     * config to late subscribers.
     */
    private val liveConfig: Observable<LiveConfig> = configRepository.liveConfig.replay(1).refCount()
    /**
     * Enabled is the negation of uiDisabled.
     */
    val isVipUiEnabled: Observable<Boolean> = liveConfig
        .map { !it.getVipConfig().uiDisabled }
    val isGuestBoxDecorationEnabled: Observable<Boolean> = liveConfig
        .map { it.getVipConfig().guestBoxDecorationEnabled }
}
