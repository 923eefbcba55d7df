package io.wondrous.sns.api.parse

import android.content.Context
import logging.Logger

class ParseChatApi constructor(
    val parseClient: ParseClient,
    context: Context,
    logger: Logger
) {
    /**
     * Built once per ParseChatApi; context and logger are plain constructor parameters, so they
     * are not kept as properties and reach only this ChatClient.
     */
    val chatClient: ChatClient = ChatClient(context, logger)

    /** The chats' live queries, asked as the user that [parseClient] signs in. */
    val rxLiveQuery: RxLiveQuery = RxLiveQuery(parseClient, chatClient)
}
