package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import sns.experimental.SnsFutureInternal

/**
 * Use-case for determining if the join button should be shown
 */
@SnsFutureInternal
class NextGuestJoinButtonUseCase(
    private val configRepository: ConfigRepository
)
