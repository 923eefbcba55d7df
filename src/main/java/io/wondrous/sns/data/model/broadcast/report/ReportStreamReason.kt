/*
 * Lists the reasons for reporting a stream. Each reason carries a string key in consulValue, and
 * the enum can be parceled.
 */
package io.wondrous.sns.data.model.broadcast.report

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class ReportStreamReason(val consulValue: String): Parcelable {
    UNDER_AGE_REASON("underAgeUser"),
    SEXUAL_CONTENT("sexualContent"),
    BULLYING_HATE_SPEECH("bullyingHateSpeech"),
    ILLEGAL_ACTIVITY("illegalActivity"),
    SELF_HARM("selfHarm"),
    OTHER("other");

    /**
     * The empty companion gives ReportStreamReason.Companion a receiver for extension functions.
     */
    companion object
}
