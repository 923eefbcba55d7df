/*
 * Backs poll features for a broadcast: creating polls, voting, vote negotiation, the catalog of
 * paid vote products and live poll updates, all as RxJava types over the TMG polls and realtime
 * APIs. The vote product catalog is one mutable map shared by getVoteProducts, getVoteProduct and
 * observePollUpdates. The first fetch that returns products fills it, and later lookups read it
 * without a network call. Most network calls send their errors through mapException, so callers
 * see domain exceptions rather than TMG or HTTP ones.
 */
package io.wondrous.sns.data

import com.google.gson.Gson
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.realtime.RealtimeApi
import io.wondrous.sns.data.messages.TmgPollUpdateMessage
import io.wondrous.sns.data.model.polls.PollUpdateMessage
import io.wondrous.sns.api.tmg.exception.TmgGuidelineViolationException
import io.wondrous.sns.api.tmg.exception.polls.TmgPollVoteException
import io.wondrous.sns.api.tmg.polls.TmgPollsApi
import io.wondrous.sns.api.tmg.polls.request.CreatePollRequest
import io.wondrous.sns.api.tmg.polls.request.SendVoteRequest
import io.wondrous.sns.data.config.LegacyHostAppConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.exception.GuidelineViolationException
import io.wondrous.sns.data.exception.polls.PollVotesExceededException
import io.wondrous.sns.data.model.polls.PollVoteProduct
import io.wondrous.sns.data.tmg.converter.TmgConverter
import com.meetme.util.okhttp.BadRequestException
import com.meetme.util.okhttp.MaintenanceException
import com.meetme.util.okhttp.NotEnoughCreditsException
import com.meetme.util.okhttp.NotFoundException
import java.util.UUID
import retrofit2.HttpException

internal class TmgPollsRepository(
    private val pollsApi: TmgPollsApi,
    private val converter: TmgConverter,
    private val config: LegacyHostAppConfig,
    private val economy: SnsHostEconomy,
    private val realtimeApi: RealtimeApi,
    private val gson: Gson
) : PollsRepository {

    /**
     * Vote products keyed by exchangePrice, in fetch order. getVoteProducts fills it in place and
     * nothing here clears it, so once it is non-empty it serves all later lookups. Products
     * sharing a price overwrite each other, and the last one fetched wins.
     */
    private val pollVoteCatalog = LinkedHashMap<Float, PollVoteProduct>()

    /**
     * Concat subscribes lazily. The cached map is offered first, and only when the filter drops it
     * for being empty does the remote fetch run, writing into that same map. If the fetch yields
     * no products, first() emits a new empty map instead of failing. The map handed out is the
     * shared field itself.
     */
    override fun getVoteProducts(): Single<LinkedHashMap<Float, PollVoteProduct>> =
        Single.concat(
            Single.just(pollVoteCatalog),
            pollsApi.fetchPollProducts()
                .map { response ->
                    converter.convertPollVoteProducts(response)
                        .associateByTo(pollVoteCatalog) { product -> product.exchangePrice }
                }
        )
            // the cached catalog wins as long as it already holds products
            .filter { catalog -> catalog.isNotEmpty() }
            .first(LinkedHashMap())
            .onErrorResumeNext { err -> Single.error(mapException(err)) }

    /**
     * The UUID is made when this method is called, not on subscribe, so resubscribing the returned
     * Single sends the same id. Completion is reported as the value 200.
     */
    override fun createPoll(broadcastId: String, title: String, options: List<String>, tokens: Float?, offset: Long?): Single<Int> =
        pollsApi.createPoll(UUID.randomUUID().toString(), CreatePollRequest(broadcastId, title, options, tokens, offset))
            .toSingleDefault(200)
            .onErrorResumeNext { err -> Single.error(mapException(err)) }

    /**
     * Which branch runs is decided when this method is called, not when the Single is subscribed.
     * Matching uses exact Float equality, so 10f finds a product priced 10f but 10.5f finds none.
     */
    override fun getVoteProduct(diamonds: Float): Single<PollVoteProduct> =
        if (pollVoteCatalog.isEmpty()) {
            // Only the fill of pollVoteCatalog matters here. The fetched map itself is discarded,
            // and the lookup below reads the field.
            getVoteProducts().ignoreElement()
                .andThen(Single.fromCallable {
                    // first throws NoSuchElementException when no price matches, and mapException
                    // passes it through unchanged.
                    pollVoteCatalog.values.first { product ->
                        product.exchangePrice == diamonds
                    }
                })
                .onErrorResumeNext { err -> Single.error(mapException(err)) }
        } else {
            val product = pollVoteCatalog.values.firstOrNull { product ->
                product.exchangePrice == diamonds
            }

            if (product != null) {
                Single.just(product)
            } else {
                // Unlike the fetch branch, a miss here fails with IllegalArgumentException.
                Single.error(IllegalArgumentException("No valid product found for $diamonds"))
            }
        }

    override fun getPollCount(pollId: String): Single<Int> =
        pollsApi.deletePoll(pollId)
            .toSingleDefault(200)
            .onErrorResumeNext { err -> Single.error(mapException(err)) }

    /**
     * The UUID is fixed at call time. On success the host economy balance is refreshed before the
     * response is passed on as Any.
     */
    override fun getPollResults(voteCount: Int, pollId: String, productId: String): Single<Any> =
        pollsApi.sendVote(pollId, UUID.randomUUID().toString(), SendVoteRequest(voteCount, productId))
            .doOnSuccess { economy.refreshBalance(0) }
            .map<Any> { response -> response }
            .onErrorResumeNext { err -> Single.error(mapException(err)) }

    /**
     * The single response is wrapped in a list so the list converter can be reused, and its one
     * result is taken.
     */
    override fun createPollNegotiation(pollId: String): Observable<PollVoteProduct> =
        pollsApi.createPollNegotiation(pollId)
            .map { response -> converter.convertPollVoteProducts(listOf(response)).first() }
            .onErrorResumeNext { err -> Single.error(mapException(err)) }
            .toObservable()

    /**
     * The poll messages of the streamer's topic; a poll's cost per vote is the credits of the vote
     * product of its diamonds per vote (0 while no product has that price).
     */
    override fun observePollUpdates(userId: String): Flowable<PollUpdateMessage> =
        realtimeApi.events("/general/user/$userId")
            .map { event -> converter.convertRealtimeMessage(gson, event) }
            .ofType(TmgPollUpdateMessage::class.java)
            .map(converter::convertPollUpdate)
            .concatMapSingle { message ->
                getVoteProduct(message.poll.diamondsPerVote.toFloat())
                    .map { product -> message.also { it.poll.costPerVote = product.purchasePrice.toInt() } }
                    .onErrorReturnItem(message)
            }
            .share()

    companion object {
        // TMG guideline and vote errors become GuidelineViolationException and
        // PollVotesExceededException. An HttpException is mapped by status code: 402 becomes
        // NotEnoughCreditsException, while 500, like any other throwable, is returned unchanged.
        @JvmStatic
        fun mapException(e: Throwable): Throwable = when (e) {
            is TmgGuidelineViolationException -> GuidelineViolationException()
            is TmgPollVoteException -> PollVotesExceededException()
            is HttpException -> when (e.code()) {
                400 -> BadRequestException("Request failed with ${e.response()}")
                402 -> NotEnoughCreditsException("Not enough credits")
                404 -> NotFoundException()
                503 -> MaintenanceException("Polls is in maintenance")
                else -> e
            }
            else -> e
        }
    }
}
