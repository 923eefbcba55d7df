package io.wondrous.sns.api.parse

import android.content.Context
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.model.LiveQueryEvent
import logging.Logger
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The chats' live queries. The Parse server here has no live query socket, so a subscription asks
 * the server for its query's objects every [pollSeconds] seconds and reports each one that is new
 * or changed since the last answer (the first answer reports all); a failed ask is logged and
 * asked again the next time.
 */
class ChatClient(context: Context, private val logger: Logger, private val pollSeconds: Long = 1) {

    fun <T : ParseObject> subscribe(query: ParseQuery<T>): Flowable<T> = Flowable.defer {
        val seen = HashMap<String, Date?>()
        Flowable.interval(0, pollSeconds, TimeUnit.SECONDS, Schedulers.io())
            .onBackpressureDrop()
            .concatMapIterable {
                val found = try {
                    ParseQuery(query).find()
                } catch (e: Exception) {
                    logger.warn(e)
                    emptyList()
                }
                found.filter {
                    val known = seen.containsKey(it.objectId)
                    !known || seen.put(it.objectId, it.updatedAt) != it.updatedAt
                }.onEach { seen[it.objectId] = it.updatedAt }
            }
    }
}

/**
 * The live queries of [client], asked as the Parse user that [parseClient] signs in.
 */
class RxLiveQuery(private val parseClient: ParseClient, private val client: ChatClient) {

    /** An event for each object of [query], named [name], as it is created or changed. */
    fun <T : ParseObject> events(name: String, query: ParseQuery<T>): Flowable<LiveQueryEvent<T>> =
        parseClient.signIn().andThen(client.subscribe(query)).map { LiveQueryEvent(it) }
}
