package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.nextguest.NextGuestNuePreference
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

/**
 * Use-case for determining if the join NUE should be shown
 */
@SnsFutureInternal
class NextGuestShowNueUseCase @Inject constructor(
    val configRepository: ConfigRepository,
    val nuePreference: NextGuestNuePreference
)
