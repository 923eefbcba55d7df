package io.wondrous.sns.data.messages

import ge.b_2

/**
 * All fields are required and non-null. This class implements no message interface and appears
 * only as the userWarning of TmgUserWarningMessage.
 */
data class TmgUserWarning(
    @b_2("warning_id")
    val warningId: Int,

    @b_2("title")
    val title: String,

    @b_2("body")
    val body: String,

    @b_2("source")
    val source: String,

    @b_2("reference_id")
    val referenceId: String,

    @b_2("type")
    val type: String,
)
