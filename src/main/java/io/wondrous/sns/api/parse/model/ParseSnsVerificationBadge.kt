/*
 * Empty class that only declares an empty companion object.
 */
package io.wondrous.sns.api.parse.model

class ParseSnsVerificationBadge {
    companion object
}
