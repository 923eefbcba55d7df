package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.nextguest.NextGuestNuePreference
import sns.experimental.SnsFutureInternal

/**
 * Use-case for determining if the join NUE should be shown
 */
@SnsFutureInternal
class NextGuestShowNueUseCase(
    private val configRepository: ConfigRepository,
    private val nuePreference: NextGuestNuePreference
)
