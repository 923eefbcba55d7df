package io.wondrous.sns.api.parse

import fu.ParseClient

class ParseLeaderboardApi constructor(
    private val parseClient: ParseClient
) {

    companion object
}
