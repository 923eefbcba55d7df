package io.wondrous.sns.data.parse

import com.meetme.broadcast.service.ParticipantsMapper
import com.meetme.util.androidx.lifecycle.MessageMapper
import com.parse.ParseObject
import com.parse.ParseQuery
import com.selvetor.config.RemoteConfigSupplier
import com.selvetor.safety.GiftEventMapper
import com.selvetor.safety.MessageEventMapper
import converters.ParseModelConverter
import converters.ParseParticipantModel
import fetchers.ParticipantFetchCallable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.ChatMapper
import io.wondrous.sns.TraceFunction
import io.wondrous.sns.announcements.show.AnnouncementMetadataMapper
import io.wondrous.sns.api.parse.ParseChatApi
import io.wondrous.sns.data.ChatRepository
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.CustomizableGift
import io.wondrous.sns.data.model.LiveQueryEvent
import io.wondrous.sns.data.model.SnsChat
import io.wondrous.sns.data.model.SnsChatMessage
import parseapi.ParseClient
import parseapi.ParseFunction
import parsefunctions.FunctionBuilder
import parsemodels.ParseSnsChatMessage
import parsemodels.ParseSnsGift
import parsemodels.ParseSnsParticipant
import pt.x
import unnamed.ClientActions
import unnamed.FunctionCalls
import unnamed.StackCapture

class ParseChatRepository(
    val converter: ParseModelConverter,
    val api: ParseChatApi
) : ChatRepository {

    /**
     * If the participant object already has its data, it is wrapped without a network call.
     * Otherwise the load is handed to ParticipantFetchCallable.
     */
    override fun getChatRoom(objectId: String, chatName: String): Single<BadgeInfo> {
        val chat = ParseObject.createWithoutData(ParseSnsParticipant::class.java, objectId)
        return when (chat.isDataAvailable) {
            true -> Single.just(ParseParticipantModel(converter, chat))
            false -> Single.t(ParticipantFetchCallable(1, chat, this))
        }
    }

    /**
     * chatName is used both as the live-query name and as the query filter, so each chat gets its
     * own stream of message events.
     */
    override fun observeChatMessages(chatName: String): Flowable<LiveQueryEvent<SnsChatMessage>> =
        api.rxLiveQuery.events(chatName, ParseQuery.getQuery(ParseSnsChatMessage::class.java)
            .whereEqualTo("chatName", chatName)
        ).B(MessageEventMapper(this, 8))

    /**
     * Same pattern as observeChatMessages, but over gift objects filtered by chatName.
     */
    override fun observeChatUpdates(chatName: String): Flowable<LiveQueryEvent<CustomizableGift>> =
        api.rxLiveQuery.events(chatName, ParseQuery.getQuery(ParseSnsGift::class.java)
            .whereEqualTo("chatName", chatName)
        ).B(GiftEventMapper(this, 9))

    override fun getChatMessages(chatName: String): Flowable<LiveQueryEvent<BadgeInfo>> =
        api.rxLiveQuery.events(chatName, ParseQuery.getQuery(ParseSnsParticipant::class.java).whereEqualTo("chatName",
            chatName)
        ).B(AnnouncementMetadataMapper(this, 12))

    /**
     * The cloud function expects the chat under the key groupName; the returned object is mapped
     * to SnsChatMessage.
     */
    override fun sendChatMessage(groupName: String, message: String): Single<SnsChatMessage> {
        val function = FunctionBuilder("sns-chat:sendText")
        function.params["groupName"] = groupName
        function.params["message"] = message
        return function.single(api.parseClient).map(MessageMapper(this, 13))
    }

    /**
     * Unlike sendChatMessage, this builds the call by hand, so the call-site stack captured here
     * is attached through TraceFunction.
     */
    override fun getChatUser(chatName: String): Single<SnsChat> {
        val params = HashMap<String, Any>()
        params["groupName"] = chatName
        val client = api.parseClient
        val trace = StackCapture.capture(client)
        val ready = ClientActions.toCompletable(RemoteConfigSupplier(client, 1)).e(client.scheduler())
        val call = FunctionCalls.call(ParseFunction("sns-chat:getChatByName", params), ready)
        // Subscription is moved to Schedulers.io(), so subscribing on the main thread does not
        // start the request there.
        return RxJavaPlugins.onAssembly(x(call, TraceFunction(1, trace, ParseClient::class.java)))
            .map(ChatMapper(this, 7))
            .subscribeOn(Schedulers.io())
    }

    override fun clearChatHistory(groupName: String): Single<Any> {
        val function = FunctionBuilder("sns-chat:getParticipantsByName")
        function.params["groupName"] = groupName
        function.params["score"] = "0"
        function.params["pageSize"] = 1000
        return function.single(api.parseClient).map(ParticipantsMapper(this, 13))
    }
}
