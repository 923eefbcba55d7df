package io.wondrous.sns.api.tmg.nextdate.request

import json.JsonKey

/**
 * Fields are private, so only serialization reads them after construction.
 */
data class TmgAcceptDateNextDateRequest(
    @JsonKey("userNetworkId") private val userNetworkId: String
)
