package io.wondrous.sns.api.parse

import android.content.Context
import fu.ParseClient
import nu.ChatClient
import vw.Logger

class ParseChatApi constructor(
    private val parseClient: ParseClient,
    context: Context,
    logger: Logger
) {
    /**
     * Built once per ParseChatApi; context and logger are plain constructor parameters, so they
     * are not kept as properties and reach only this ChatClient.
     */
    val chatClient: ChatClient = ChatClient(context, logger)
}
