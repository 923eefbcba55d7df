package io.wondrous.sns.api.parse

import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.parse.model.ParseBackedSnsUserDetails

/**
 * Reads Parse-backed objects of the live library again from the Parse server.
 */
class ParseApiClient {

    /** The user's details as the Parse server holds them now (a blocking call). */
    fun fetchUserDetails(details: ParseBackedSnsUserDetails): SnsUserDetails =
        ParseBackedSnsUserDetails(this, details.converter, details.details.fetch(), details.userBroadcastDetails)
}
