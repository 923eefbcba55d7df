/*
 * Body variant that keeps the message body as untouched raw JSON.
 */
package io.wondrous.sns.api.tmg.sharedchat.model

import com.google.gson.JsonElement

@Suppress("DataClassPrivateConstructor")
internal data class TmgUnknownSharedChatBody(val body: JsonElement) : TmgSharedChatBody()
