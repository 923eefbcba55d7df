/*
 * Serves contest lists, single contests, a user's contest standings and contest leaderboards from
 * the contest API, converting API models with TmgConverter. Fetched contests are kept in a map
 * inside a ValueHolder. A new empty holder replaces the old one whenever the contests config
 * changes, so getContests and getContest always read from the current holder. A user's standings
 * come from one API fetch, which realtime messages for that user then patch.
 */
package io.wondrous.sns.data

import io.reactivex.Observable
import io.wondrous.sns.api.tmg.contests.TmgContestApi
import io.wondrous.sns.api.tmg.metadata.TmgMetadataApi
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.contests.SnsUserContest
import io.wondrous.sns.data.messages.TmgUserContestChangedMessage
import io.wondrous.sns.data.realtime.ContestRealtime
import io.wondrous.sns.data.tmg.converter.TmgConverter
import com.meetme.util.time.SnsClock
import util.ValueHolder

internal class TmgContestsRepository(
    private val api: TmgContestApi,
    private val realtime: ContestRealtime,
    private val converter: TmgConverter,
    private val metadataApi: TmgMetadataApi,
    private val snsClock: SnsClock,
    configRepository: ConfigRepository
) : ContestsRepository {

    /**
     * Each distinct contests config emits a new empty holder, which drops the contests cached
     * before. cache shares one upstream subscription and replays the holders to later subscribers.
     */
    private val contestsCacheSource: Observable<ValueHolder<MutableMap<String, SnsContest>>> =
        configRepository
            .getContestsConfig()
            .distinctUntilChanged()
            .map { ValueHolder<MutableMap<String, SnsContest>>(snsClock) }
            .cacheWithInitialCapacity(1)

    // Emits the cached contests only while the current cache holds a value
    private val contestsCache: Observable<MutableMap<String, SnsContest>> =
        contestsCacheSource
            .switchMap { it.asMaybe().toObservable() }
            .replay(1)
            .refCount()

    override fun getUserContests(userId: String): Observable<List<SnsUserContest>> {
        // scan emits its empty seed first, so the list appears before any realtime update. A later
        // update for the same contestId replaces the earlier one; it moves the user's position in a
        // contest of the list, an update of another contest is left out.
        val realtimeUpdates = realtime.observeUserContests(userId)
            .toObservable()
            .scan(emptyMap<String, TmgUserContestChangedMessage>()) { contestsMap, update ->
                contestsMap + Pair(update.contestId, update)
            }

        // switchMap restarts the realtime subscription for each new API result, so the scan starts
        // again from its empty seed against the fresh list.
        return userContestsApi(userId)
            .switchMap { initialContests ->
                realtimeUpdates
                    .map { realtimeContests ->
                        val updatedContests = initialContests + realtimeContests.mapNotNull { (contestId, update) ->
                            initialContests[contestId]?.let {
                                // copy keeps every other field of the API record. Example: an API
                                // list {a: position 5, b: position 2} with updates a→3 and c→1
                                // gives {a: 3, b: 2}.
                                contestId to it.copy(position = update.position, diamondsToNextPosition = update.diamondsToNextPosition)
                            }
                        }

                        // Map plus keeps existing keys in their place, so the list stays in the
                        // order the API returned.
                        updatedContests.map { entry -> entry.value }
                    }
            }
            .distinctUntilChanged()
    }

    private fun userContestsApi(userId: String): Observable<Map<String, SnsUserContest>> {
        val contests = api.getUserContests(userId)
            .map { it.items }
            .toObservable()

        // The metadata response is discarded. The contests request runs only after the metadata
        // call emits, once for each emission. Entries are keyed by contest id, so a repeated id
        // keeps the last item.
        return metadataApi.userApi.getAuthenticatedUserId()
            .flatMap { currentUserId -> metadataApi.getUserMetadata(currentUserId, userId) }
            .switchMap { contests }
            .map { items ->
                items.associate { it.contest.id to converter.convertUserContest(it, userId) }
            }
    }

    override fun getContests(): Observable<List<SnsContest>> = contestsCacheSource
        .switchMap { cache ->
            val cachedContests = cache.get()
            // A filled holder answers from memory. Otherwise the API result is converted and
            // written into this same holder before it is emitted.
            if (cachedContests != null) {
                Observable.just(cachedContests.values.toList())
            } else {
                api
                    .getContests()
                    .map { contests -> converter.convertContests(contests) }
                    .toObservable()
                    .doOnNext { addContestsToCache(cache, it) }
            }
        }

    /**
     * switchIfEmpty calls the API only if the cached stream completes without emitting, and defer
     * builds that request only at that point.
     */
    override fun getContest(contestId: String): Observable<SnsContest> =
        contestsCache
            .flatMap {
                val cachedContest = it[contestId]
                if (cachedContest == null) {
                    Observable.empty()
                } else {
                    Observable.just(cachedContest)
                }
            }
            .switchIfEmpty(
                Observable.defer {
                    api
                        .getContest(contestId)
                        .map { converter.convertContest(it) }
                        .toObservable()
                }
            )

    /**
     * Only contests with the fixed status "visible" are requested.
     */
    override fun getContestHistory(userId: String): Observable<List<SnsUserContest>> =
        api
            .getUserContestsByStatus(
                userId = userId,
                status = "visible"
            )
            .map { contests -> contests.items.map { converter.convertUserContest(it, userId) } }
            .toObservable()

    /**
     * Requests one page of the contest leaderboard, passing the optional filter through unchanged,
     * and emits the converted leaderboard typed as Any.
     */
    override fun joinContest(page: Int, contestId: String, filter: String?): Observable<Any> {
        return api
            .getContestLeaderboard(contestId, page, filter)
            .map<Any> { leaderboard -> converter.convertLeaderboard(leaderboard) }
            .toObservable()
    }

    private fun addContestsToCache(
        cache: ValueHolder<MutableMap<String, SnsContest>>,
        contests: List<SnsContest>
    ) {
        // The map is created and stored in the holder on first use, so later writes go to the
        // stored instance. An incoming contest replaces any cached one with the same id.
        val existingContests = cache.get() ?: mutableMapOf<String, SnsContest>().also {
            cache.put(it)
        }

        contests.forEach { contest ->
            existingContests[contest.id] = contest
        }
    }
}
