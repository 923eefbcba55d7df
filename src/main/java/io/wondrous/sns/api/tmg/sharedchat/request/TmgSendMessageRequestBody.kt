package io.wondrous.sns.api.tmg.sharedchat.request

import ge.b_2

/**
 * Text is wrapped in its own object rather than sent as a bare field.
 */
data class TmgSendMessageRequestBody(
        @b_2("text") val text: String
)
