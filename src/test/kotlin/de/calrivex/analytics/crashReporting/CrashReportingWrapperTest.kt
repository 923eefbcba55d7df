package de.calrivex.analytics.crashReporting

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReportingWrapperTest {

    @Test
    fun crashReportReachesTheCrashReporter() {
        // The crash reporter as the app joins it (the application's Koin container).
        val wrapper = GlobalContext.get().get<CrashReportingWrapper>()
        val crash = IllegalStateException("player failed")

        wrapper.reportException(crash)

        val reported = ShadowLog.getLogsForTag("Instabug").filter { it.msg == "reportException" }
        assertEquals(listOf(crash), reported.map { it.throwable })
    }
}
