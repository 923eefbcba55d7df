/*
 * Separate state slices for the user session screen, each with defaults: the app deep-link dialog,
 * the video dialog and the configuration indicators.
 */
package de.calrivex.usersession.ui

import de.calrivex.configuration.ui.model.ConfigurationIndicatorsViewState
import de.calrivex.core.viewstate.Async
import de.calrivex.videoapps.domain.model.ShowDeepLinkInfo

sealed class UserSessionViewState {
    data class AppDialog(val showDeepLinkInfo: ShowDeepLinkInfo? = null) : UserSessionViewState() {
        /**
         * Declared in the body, so equals, hashCode and copy ignore it; it is set once when the
         * object is built.
         */
        val hasDeepLinkInfo = (showDeepLinkInfo != null)
    }

    data class VideoDialog(
        val showVideoDialog: Boolean = false,
        val videoUrl: String? = null,
        val isActive: Async<Boolean> = Async.Uninitialized
    ) : UserSessionViewState()

    data class ConfigurationIndicators(
        val value: ConfigurationIndicatorsViewState = ConfigurationIndicatorsViewState.hidden
    ) : UserSessionViewState()
}
