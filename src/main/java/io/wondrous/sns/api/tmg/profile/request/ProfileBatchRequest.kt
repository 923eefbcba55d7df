package io.wondrous.sns.api.tmg.profile.request

import ge.b_2

/**
 * method defaults to GET, so only url must be given.
 */
internal data class ProfileBatchRequest(
    @b_2("url") val url: String,
    @b_2("method") val method: String = "GET"
) {
    companion object{
    }
}
