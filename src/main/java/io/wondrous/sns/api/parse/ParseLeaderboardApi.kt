package io.wondrous.sns.api.parse

class ParseLeaderboardApi constructor(
    private val parseClient: ParseClient
) {

    companion object
}
