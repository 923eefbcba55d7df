package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.ConfigRepository
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

/**
 * Use-case for determining if user faces should be obscured
 */
@SnsFutureInternal
class NextGuestFaceObscureUseCase @Inject constructor(
    private val configRepository: ConfigRepository
)
