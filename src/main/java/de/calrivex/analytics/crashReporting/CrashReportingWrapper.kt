/*
 * Declares crash reporting: exception reports, user event breadcrumbs and setup.
 */
package de.calrivex.analytics.crashReporting

interface CrashReportingWrapper {
    fun reportException(error: Throwable)
    fun logUserEvent(identifier: String)
    fun initialize()
}
