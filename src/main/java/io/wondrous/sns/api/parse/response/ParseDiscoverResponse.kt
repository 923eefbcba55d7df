/*
 * Declares a singleton object with no members or state.
 */
package io.wondrous.sns.api.parse.response

object ParseDiscoverResponse
