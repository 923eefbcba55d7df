package io.wondrous.sns.broadcast.guest

import androidx.annotation.RestrictTo
import io.reactivex.t
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.LiveConfig

/**
 * Observes the live config for the guest vip decoration flags.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class GuestVipDecorationUseCase constructor(
    configRepository: ConfigRepository
) {

    /**
     * replay(1) keeps the latest config, so both flags below read from the same replayed value.
     */
    private val liveConfig: t<LiveConfig> = configRepository.liveConfig.replay(1).c()
    /**
     * VIP UI is on unless the config disables it.
     */
    val isVipUiEnabled: t<Boolean> = liveConfig
        .map { !it.vipConfig.uiDisabled }
    val isGuestBoxDecorationEnabled: t<Boolean> = liveConfig
        .map { it.vipConfig.guestBoxDecorationEnabled }
}
