package io.wondrous.sns.api.tmg.sharedchat.request

import ge.b_2

/**
 * Only clientSourceLocation and featureSource may be null; the other three are required.
 */
data class TmgSendMessageRequest(
    @b_2("userId") val userId: String,
    @b_2("type") val type: String,
    @b_2("body") val body: TmgSendMessageRequestBody,
    @b_2("clientSourceLocation") val clientSourceLocation: String?,
    @b_2("featureSource") val featureSource: String?
)
