/*
 * Serves chat data from Parse through three paths. A participant lookup reads the server only when
 * the local object has no data. Three live-query streams are filtered by chatName. Cloud-function
 * calls send text, load a chat by name and list participants. Each method turns Parse objects into
 * app models through the shared converter, and the api supplies both the Parse client and the
 * live-query source.
 */
package io.wondrous.sns.data.parse

import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.parse.ParseChatApi
import io.wondrous.sns.api.parse.ParseFunction
import io.wondrous.sns.api.parse.model.ParseSnsChatMessage
import io.wondrous.sns.api.parse.model.ParseSnsGift
import io.wondrous.sns.api.parse.model.ParseSnsParticipant
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.CustomizableGift
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.model.SnsChat
import io.wondrous.sns.data.model.SnsChatMessage
import io.wondrous.sns.data.parse.converters.ParseModelConverter
import io.wondrous.sns.data.parse.converters.ParseParticipantModel

class ParseChatRepository(
    val converter: ParseModelConverter,
    val api: ParseChatApi
) : ChatRepository {

    override fun getChatRoom(objectId: String, chatName: String): Single<BadgeInfo> {
        // The object carries only objectId; chatName plays no part in this lookup.
        val chat = ParseObject.createWithoutData(ParseSnsParticipant::class.java, objectId)
        return when (chat.isDataAvailable) {
            true -> Single.just(ParseParticipantModel(converter, chat))
            // fetch blocks, so it runs inside fromCallable on the io scheduler, and any failure
            // reaches the subscriber as onError.
            false -> Single.fromCallable<BadgeInfo> { ParseParticipantModel(converter, chat.fetch<ParseSnsParticipant>()) }.subscribeOn(Schedulers.io())
        }
    }

    /**
     * An event without data becomes a LiveQueryEvent holding null, since the converter runs only
     * when data is present.
     */
    override fun observeChatMessages(chatName: String): Flowable<LiveQueryEvent<SnsChatMessage>> =
        api.rxLiveQuery.events(chatName, ParseQuery.getQuery(ParseSnsChatMessage::class.java)
            .whereEqualTo("chatName", chatName)
        ).map { LiveQueryEvent(it.data?.let(converter::toModel)) }

    override fun observeChatUpdates(chatName: String): Flowable<LiveQueryEvent<CustomizableGift>> =
        api.rxLiveQuery.events(chatName, ParseQuery.getQuery(ParseSnsGift::class.java)
            .whereEqualTo("chatName", chatName)
        ).map { LiveQueryEvent(it.data?.let(converter::toModel)) }

    /**
     * Streams the chat's participant objects, each converted to BadgeInfo.
     */
    override fun getChatMessages(chatName: String): Flowable<LiveQueryEvent<BadgeInfo>> =
        api.rxLiveQuery.events(chatName, ParseQuery.getQuery(ParseSnsParticipant::class.java).whereEqualTo("chatName",
            chatName)
        ).map { LiveQueryEvent(it.data?.let(converter::toModel)) }

    override fun sendChatMessage(groupName: String, message: String): Single<SnsChatMessage> {
        val function = ParseFunction("sns-chat:sendText")
        function.params["groupName"] = groupName
        function.params["message"] = message
        // The server reply is typed as ParseSnsChatMessage before the converter turns it into an
        // SnsChatMessage.
        return function.single<ParseSnsChatMessage>(api.parseClient).map(converter::toModel)
    }

    /**
     * The call carries the stack of its caller (see [io.wondrous.sns.api.parse.ParseClient.call]).
     */
    override fun getChatUser(chatName: String): Single<SnsChat> {
        val params = HashMap<String, Any>()
        params["groupName"] = chatName
        val client = api.parseClient
        // The reply is a loose map, which converter.toChat turns into an SnsChat; subscribeOn
        // moves the call onto the io scheduler.
        return ParseFunction("sns-chat:getChatByName", params).single<Map<String, Any?>>(client)
            .map(converter::toChat)
            .subscribeOn(Schedulers.io())
    }

    override fun clearChatHistory(groupName: String): Single<Any> {
        val function = ParseFunction("sns-chat:getParticipantsByName")
        function.params["groupName"] = groupName
        function.params["score"] = "0"
        // Requests at most 1000 participants, with score sent as the string "0", and converts each
        // returned participant.
        function.params["pageSize"] = 1000
        return function.single<List<ParseSnsParticipant>>(api.parseClient).map { it.map(converter::toModel) }
    }
}
