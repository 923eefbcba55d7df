/*
 * Holds a config repository and the touch-up selection preference; the class declares no methods
 * or body.
 */
package io.wondrous.sns.broadcast.settingsMenu

import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.streamer.effects.StreamerTouchUpSelectedPreference

internal class StreamerEffectsMenuUseCase(
    private val configRepository: ConfigRepository,
    private val streamerTouchUpSelectedPreference: StreamerTouchUpSelectedPreference
)
