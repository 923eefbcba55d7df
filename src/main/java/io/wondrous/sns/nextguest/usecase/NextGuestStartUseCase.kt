/*
 * Only holds a NextGuestRepository and a NextGuestSettingsUseCase as public properties. The class
 * declares no methods.
 */
package io.wondrous.sns.nextguest.usecase

import io.wondrous.sns.data.NextGuestRepository
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class NextGuestStartUseCase @Inject constructor(
    val nextGuestRepository: NextGuestRepository,
    val nextGuestSettingsUseCase: NextGuestSettingsUseCase
)
