package de.calrivex.analytics.crashReporting

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashReportingWrapperTest {

    @Test
    fun crashReportReachesTheCrashReporter() {
        val wrapper: CrashReportingWrapper =
            CrashReportingWrapperImpl(ApplicationProvider.getApplicationContext<Application>())
        val crash = IllegalStateException("player failed")

        wrapper.reportException(crash)

        val reported = ShadowLog.getLogsForTag("Instabug").filter { it.msg == "reportException" }
        assertEquals(listOf(crash), reported.map { it.throwable })
    }
}
