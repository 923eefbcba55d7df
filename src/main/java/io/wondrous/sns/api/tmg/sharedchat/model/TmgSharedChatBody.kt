/*
 * Internal sealed root of the typed message bodies, such as text or gift.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

internal sealed class TmgSharedChatBody
