package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.NextGuestRepository
import sns.experimental.SnsFutureInternal

/**
 * Holds the repository and settings use case; declares no members.
 */
@SnsFutureInternal
class NextGuestStartUseCase(
    private val nextGuestRepository: NextGuestRepository,
    private val nextGuestSettingsUseCase: NextGuestSettingsUseCase
)
