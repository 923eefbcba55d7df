package io.wondrous.sns.api.parse

import fu.ParseClient

class ParseBouncerApi constructor(
    private val parseClient: ParseClient
) {
    companion object
}
