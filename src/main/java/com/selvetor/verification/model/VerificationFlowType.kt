/*
 * Lists the contexts a verification flow runs in, each fixed as dismissible or not; badge,
 * date-night and live flows are dismissible.
 */
package com.selvetor.verification.model

enum class VerificationFlowType(private val dismissible: Boolean) {
    FOR_BADGE(true),
    SMS_REPLACEMENT(false),
    BLOCKED_FOR_ACTION(false),
    BLOCKED_FOR_ACTION_REGISTRATION(false),
    DATE_NIGHT(true),
    LIVE(true);

    val isDismissible: Boolean
        get() = dismissible
}
