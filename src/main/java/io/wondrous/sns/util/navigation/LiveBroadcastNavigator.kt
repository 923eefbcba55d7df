/*
 * Opens the live broadcast screen. An intent comes from LiveBroadcastIntentBuilder, every request
 * gets the common source, score, view-event and filter extras, and discover requests also get
 * category and transition context. The concrete params type then picks list mode or a single
 * broadcast id before the built intent is started.
 */
package io.wondrous.sns.util.navigation

import android.content.Context
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.broadcast.LiveBroadcastIntentBuilder
import io.wondrous.sns.broadcast.nav.LiveBroadcastParams
import io.wondrous.sns.broadcast.nav.SnsLiveBroadcastNavigator
import io.wondrous.sns.broadcast.nav.ViewActiveBroadcasterParams
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastInListParams
import io.wondrous.sns.broadcast.nav.ViewLiveBroadcastParams
import io.wondrous.sns.broadcast.nav.ViewLiveDiscoverBroadcastParams
import javax.inject.Inject

class LiveBroadcastNavigator @Inject constructor(private val appSpecifics: SnsAppSpecifics) : SnsLiveBroadcastNavigator {
    override fun openBroadcast(context: Context, params: LiveBroadcastParams) {
        val builder = LiveBroadcastIntentBuilder(context, appSpecifics)
        val intent = builder.intent
        intent.putExtra("source", params.source)
        intent.putExtra("score", params.score)
        intent.putExtra("broadcast_view_event_info", params.broadcastViewEvent)
        intent.putExtra("filters", params.filters)
        // Discover params carry two extra fields that the other params types do not.
        if (params is ViewLiveDiscoverBroadcastParams) {
            intent.putExtra("category", params.category)
            intent.putExtra("transition_context", params.transitionContext)
        }

        // Branches are tried in order and the first matching type wins; params matching none still
        // start the activity, with no list mode and no broadcast id set.
        when (params) {
            is ViewLiveBroadcastInListParams -> {
                // The ids are copied into an ArrayList because putStringArrayListExtra accepts
                // only ArrayList<String>.
                val broadcastIds = ArrayList(params.broadcastIds)
                builder.setListMode()
                intent.putStringArrayListExtra("broadcast_ids", broadcastIds)
                intent.putExtra("starting_position", params.position)
            }
            is ViewActiveBroadcasterParams -> {
                // Only the broadcaster id is passed; no list of ids or starting position is added
                // in this branch.
                builder.setListMode()
                intent.putExtra("broadcaster_id", params.broadcasterId)
            }
            is ViewLiveDiscoverBroadcastParams -> builder.setBroadcastId(params.broadcastId)
            is ViewLiveBroadcastParams -> builder.setBroadcastId(params.broadcastId)
        }
        // The extras above were written onto builder.intent before build() is called here.
        context.startActivity(builder.build())
    }
}
