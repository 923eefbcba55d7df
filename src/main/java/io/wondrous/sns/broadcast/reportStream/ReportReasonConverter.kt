/*
 * Maps each report reason to the string resource used as its on-screen label.
 */
package io.wondrous.sns.broadcast.reportStream

import androidx.annotation.StringRes

import de.renmezo.calrivex.R

import io.wondrous.sns.data.model.broadcast.report.ReportStreamReason

@StringRes
fun ReportStreamReason.toStringRes(): Int = when (this) {
    ReportStreamReason.UNDER_AGE_REASON -> R.string.sns_report_reason_underage_user
    ReportStreamReason.SEXUAL_CONTENT -> R.string.sns_report_reason_sexual_content
    ReportStreamReason.BULLYING_HATE_SPEECH -> R.string.sns_report_reason_bullying_hate_speech
    ReportStreamReason.ILLEGAL_ACTIVITY -> R.string.sns_report_reason_illegal_activity
    ReportStreamReason.SELF_HARM -> R.string.sns_report_reason_self_harm
    else -> R.string.sns_report_reason_other
}
