/*
 * Empty class whose only member is an empty companion object.
 */
package io.wondrous.sns.api.parse.model

class ParseRemoveFromStreamReason {
    companion object
}
