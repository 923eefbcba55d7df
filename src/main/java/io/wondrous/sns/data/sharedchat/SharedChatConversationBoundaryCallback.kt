/*
 * Base class for paged conversation lists. requestSingle fetches a page on the io scheduler
 * through the subclass's fetchPage. handleResult passes the page's items to the subclass's
 * saveConversations. getCursor decides whether another page exists.
 */
package io.wondrous.sns.data.sharedchat

import io.reactivex.Single
import io.wondrous.sns.api.tmg.sharedchat.TmgSharedChatApi
import io.wondrous.sns.api.tmg.sharedchat.model.TmgApiSharedChatConversation
import io.wondrous.sns.api.tmg.sharedchat.response.TmgSharedConversationResponse
import io.wondrous.sns.data.common.PagedBoundaryCallback
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatLocalStorage
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.sharedchat.store.TmgSharedChatWithData

abstract class SharedChatConversationBoundaryCallback(
    val api: TmgSharedChatApi,
    val localStorage: TmgSharedChatLocalStorage,
    val converter: TmgConverter
) : PagedBoundaryCallback<TmgSharedChatWithData, TmgSharedConversationResponse>() {

    override fun getCursor(result: TmgSharedConversationResponse): String? {
        // Cursor will be null if last page reached in which case we should not try to fetch another
        val entities = result.items
        val cursor = result.nextCursor
        // A page ends the list when it is empty, shorter than its limit, or has no cursor. For
        // example, limit 20 with 7 items returns null even if nextCursor is set.
        return when {
            entities.isEmpty() -> null
            entities.size != result.limit -> null
            cursor.isNullOrEmpty() -> null
            else -> cursor
        }
    }

    override fun requestSingle(cursor: String?): Single<TmgSharedConversationResponse> {
        // Any fetch error becomes an empty response. That response saves nothing and makes
        // getCursor return null, so paging stops instead of failing.
        return fetchPage(api, cursor).subscribeOn(Schedulers.io())
            .onErrorReturn { TmgSharedConversationResponse(total = 0, nextCursor = null, items = emptyList()) }
    }

    abstract fun fetchPage(api: TmgSharedChatApi, cursor: String?): Single<TmgSharedConversationResponse>

    override fun handleResult(result: TmgSharedConversationResponse) {

        saveConversations(result.items)
    }

    abstract fun saveConversations(
        requests: List<TmgApiSharedChatConversation>
    )
}
