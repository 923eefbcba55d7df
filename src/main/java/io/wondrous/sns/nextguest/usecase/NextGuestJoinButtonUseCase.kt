package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

/**
 * Use-case for determining if the join button should be shown
 */
@SnsFutureInternal
class NextGuestJoinButtonUseCase @Inject constructor(
    val configRepository: ConfigRepository
)
