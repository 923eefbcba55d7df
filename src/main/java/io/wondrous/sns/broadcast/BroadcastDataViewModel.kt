package io.wondrous.sns.broadcast

import androidx.lifecycle.ViewModel
import javax.inject.Inject

/**
 * The streamer's stream screen's view model that [io.wondrous.sns.LiveBroadcastActivityHelperKt]
 * holds under this name; no file reads a member of it.
 */
class BroadcastDataViewModel @Inject constructor() : ViewModel()
