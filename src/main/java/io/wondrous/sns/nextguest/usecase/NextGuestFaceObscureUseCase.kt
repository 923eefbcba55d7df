package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import sns.experimental.SnsFutureInternal

/**
 * Use-case for determining if user faces should be obscured
 */
@SnsFutureInternal
class NextGuestFaceObscureUseCase(
    private val configRepository: ConfigRepository
)
