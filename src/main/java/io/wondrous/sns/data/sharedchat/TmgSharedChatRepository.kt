/*
 * Shared chat repository that holds the API plus two maps between conversation ids and UUIDs. Of
 * the constructor parameters, only api is kept as a property.
 */
package io.wondrous.sns.data.sharedchat

import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi
import io.wondrous.sns.data.SharedChatRepository
import io.wondrous.sns.data.sharedchat.store.SharedChatDao
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatLocalStorage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import com.google.gson.Gson
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class TmgSharedChatRepository (
    val api: TmgSharedChatApi,
    converter: TmgConverter,
    dao : SharedChatDao,
    localStorage: TmgSharedChatLocalStorage,
    realtimeApi: RealtimeApi,
    gson: Gson
): SharedChatRepository {

    companion object

    /**
     * The two maps are keyed in opposite directions. Only conversationIdsById is a concurrent map;
     * this one is a plain HashMap.
     */
    val joinRequestByConversationId: MutableMap<String, UUID> = HashMap()
    val conversationIdsById: MutableMap<UUID, String> = ConcurrentHashMap()

}
