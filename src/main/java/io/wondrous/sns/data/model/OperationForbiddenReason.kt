/*
 * Reasons an operation can be forbidden, each with a lowercase string form.
 */
package io.wondrous.sns.data.model

enum class OperationForbiddenReason(val reason: String) {
    USER_DISPLAY("user_display"),
    STREAM_DESCRIPTION("stream_description")
}
