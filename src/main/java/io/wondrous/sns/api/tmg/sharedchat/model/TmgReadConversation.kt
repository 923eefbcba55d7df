package io.wondrous.sns.api.tmg.sharedchat.model

/**
 * Sealed, so subclasses must sit in this module and package.
 */
internal sealed class TmgReadConversation
