/*
 * Keeps a private ParseClient and exposes nothing beyond an empty companion object.
 */
package io.wondrous.sns.api.parse

class ParseBouncerApi constructor(
    private val parseClient: ParseClient
) {
    companion object
}
