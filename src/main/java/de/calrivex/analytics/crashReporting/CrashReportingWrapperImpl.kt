/*
 * Implements crash reporting on the Instabug SDK. reportException and logUserEvent forward
 * straight to Instabug's static calls. initialize builds the Instabug instance for the
 * application, with a key that depends on the build type.
 */
package de.calrivex.analytics.crashReporting

import android.app.Application
import com.instabug.crash.CrashReporting
import com.instabug.library.Instabug
import com.instabug.library.LogLevel
import com.instabug.library.ui.onboarding.WelcomeMessage
import de.calrivex.configuration.domain.model.CalriVexBuildTypes
import de.calrivex.core.api.ApiKeyRetriever

class CrashReportingWrapperImpl(
    private val application: Application
) : CrashReportingWrapper {

    override fun reportException(error: Throwable) {
        CrashReporting.reportException(error)
    }

    override fun logUserEvent(identifier: String) {
        Instabug.logUserEvent(identifier)
    }

    override fun initialize() {
        // Debug and staging builds use the debug key, and every other build uses the production
        // key.
        val token =
            if (CalriVexBuildTypes.isDebugOrStaging()) {
                ApiKeyRetriever.getInstabugDebugKey()
            } else {
                ApiKeyRetriever.getInstabugProductionKey()
            }
        // The SDK's own debug logging is switched off, and the shake threshold is set to 3.
        Instabug
            .Builder(application, token)
            .setSdkDebugLogsLevel(LogLevel.NONE)
            .setShakingThreshold(3)
            .build()
        // Disables Instabug's welcome message, after the build call has set the SDK up.
        Instabug.setWelcomeMessageState(WelcomeMessage.State.DISABLED)
    }
}
