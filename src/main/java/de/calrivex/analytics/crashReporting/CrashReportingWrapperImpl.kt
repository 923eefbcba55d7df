package de.calrivex.analytics.crashReporting

import android.app.Application
import ck.InstabugTasks
import de.calrivex.configuration.domain.model.CalriVexBuildTypes
import de.calrivex.core.api.ApiKeyRetriever
import e8.ReportExceptionTask
import fn.Logger2
import qo.WelcomeMessageState
import xj.InstabugSdk
import xj.LogUserEventTask
import xj.SetWelcomeMessageStateTask

class CrashReportingWrapperImpl(
    private val application: Application
) : CrashReportingWrapper {

    override fun reportException(error: Throwable) {
        // The second argument labels the task.
        InstabugTasks.run(ReportExceptionTask(error), "CrashReporting.reportException")
    }

    override fun logUserEvent(identifier: String) {
        InstabugTasks.run(LogUserEventTask(identifier), "Instabug.logUserEvent")
    }

    override fun initialize() {
        // Debug and staging builds report under a different key than production.
        val token =
            if (CalriVexBuildTypes.isDebugOrStaging()) {
                ApiKeyRetriever.getInstabugDebugKey()
            } else {
                ApiKeyRetriever.getInstabugProductionKey()
            }
        // SDK logging is turned off, and the threshold value 3 is passed unchanged.
        InstabugSdk
            .Builder(application, token)
            .setLogLevels(Logger2.NONE)
            .setThreshold(3)
            .build()
        // Runs after the SDK is built, so the welcome message is disabled on the built instance.
        InstabugTasks.run(
            SetWelcomeMessageStateTask(WelcomeMessageState.DISABLED),
            "Instabug.setWelcomeMessageState"
        )
    }
}
