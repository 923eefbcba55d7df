package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.nextguest.NextGuestJoinTooltipPreference
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

/**
 * Use-case for determining if the join tooltip should be shown
 */
@SnsFutureInternal
class NextGuestShowJoinTooltipUseCase @Inject constructor(
    private val configRepository: ConfigRepository,
    private val tooltipPreference: NextGuestJoinTooltipPreference
)
