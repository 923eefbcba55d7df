/*
 * Declares an empty Component interface nested inside ReportStream.
 */
package io.wondrous.sns.broadcast.reportStream

interface ReportStream {
    interface Component
}
