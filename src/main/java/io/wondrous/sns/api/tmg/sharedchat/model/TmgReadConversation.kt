/*
 * Empty sealed type, abstract by definition, so only its subclasses can exist.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

sealed class TmgReadConversation
