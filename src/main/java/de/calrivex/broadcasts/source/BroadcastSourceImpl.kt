/*
 * Loads broadcast lists from BroadcastsApi by mapping counter state flows through mapLatest, so
 * each counter bump runs a new API call and cancels one still running. The general and joynMe
 * flows are built as properties when the object is created, while tag flows are built on first
 * observation and cached in two maps keyed by tag. refresh bumps the general counter and every tag
 * counter created so far, while refreshJoynMe bumps only its own.
 */
package de.calrivex.broadcasts.source

import de.calrivex.broadcasts.client.api.BroadcastsApi
import de.calrivex.broadcasts.domain.model.Broadcast
import de.calrivex.core.utils.shareReplayLatest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update

internal class BroadcastSourceImpl(
    private val broadcastsApi: BroadcastsApi,
) : BroadcastSource {

    // Each increment of a trigger makes the matching publisher reload from the API.
    private val refreshTrigger = MutableStateFlow(0)
    private val joynMeTrigger = MutableStateFlow(0)

    /**
     * Holds one counter per tag passed to observeBroadcasts, and refresh can reload only the tags
     * listed here.
     */
    private val tagTriggers = mutableMapOf<String, MutableStateFlow<Int>>()

    override val broadcasts: SharedFlow<List<Broadcast>> =
        refreshTrigger.mapLatest {
            broadcastsApi.getBroadcasts(
                limit = 10,
                tagIds = listOf(),
                onlySameNetwork = false,
            ).response.broadcasts.map { it.toBroadcast("") }
        }.shareReplayLatest()

    override val joynMeBroadcasts: SharedFlow<List<Broadcast>> =
        joynMeTrigger.mapLatest {
            // Unlike the general list, this asks for up to 100 items limited to the same network.
            broadcastsApi.getBroadcasts(
                limit = 100,
                tagIds = listOf(),
                onlySameNetwork = true,
            ).response.broadcasts.map { it.toBroadcast("") }
        }.shareReplayLatest()

    override fun refresh() {
        tagTriggers.values.forEach { trigger ->
            trigger.update { it + 1 }
        }

        refreshTrigger.update { it + 1 }
    }

    override fun refreshJoynMe() {
        joynMeTrigger.update { it + 1 }
    }

    private val tagPublishers = mutableMapOf<String, SharedFlow<List<Broadcast>>>()

    override fun observeBroadcasts(tag: String): Flow<List<Broadcast>> {
        // A repeat call with the same tag returns the cached flow instead of building a new
        // pipeline, and the trigger starts at 0, so the first collection loads at once.
        return tagPublishers.getOrPut(tag) {
            val trigger = tagTriggers.getOrPut(tag) { MutableStateFlow(0) }

            trigger.mapLatest {
                broadcastsApi.getBroadcasts(
                    limit = 10,
                    tagIds = listOf(tag),
                    onlySameNetwork = false,
                ).response.broadcasts.map { broadcast ->
                    broadcast.toBroadcast(tag)
                }
            }.shareReplayLatest()
        }
    }
}
