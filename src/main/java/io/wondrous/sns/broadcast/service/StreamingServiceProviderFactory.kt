/*
 * Builds the streaming service provider for an activity, here always the Agora-based one;
 * subclasses can override either open method.
 */
package io.wondrous.sns.broadcast.service

import androidx.fragment.app.FragmentActivity
import javax.inject.Inject

open class StreamingServiceProviderFactory internal constructor(
    private val isDebugging: Boolean
) {
    /**
     * The injected constructor always turns debugging off.
     */
    @Inject constructor() : this(isDebugging = false)

    open fun provide(activity: FragmentActivity): StreamingServiceProvider {
        return createAgoraProvider(activity)
    }

    protected open fun createAgoraProvider(activity: FragmentActivity): StreamingServiceProvider =
        AgoraStreamingServiceProvider(activity, isDebugging, AGORA_APP_ID)

    companion object {
        private const val AGORA_APP_ID = "YOUR_AGORA_APP_ID"
    }
}
