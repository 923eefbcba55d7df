/*
 * Registers a Koin module that builds the streams overview view model, taking the tag id list and
 * an optional title as creation parameters and resolving every other dependency from the
 * container.
 */
package de.calrivex.streamsoverview.di

import de.calrivex.streamsoverview.ui.StreamsOverviewViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

val streamsOverviewModule = module {
    // Parameters are destructured by position, so callers must pass the tag list first and the
    // nullable tag second; the background dispatcher resolves only if a definition exists under
    // that exact name.
    viewModel { (tagIds: List<String>, navTag: String?) ->
        StreamsOverviewViewModel(
            tagsIds = tagIds,
            title = navTag,
            backgroundDispatcher = get(qualifier = named("BACKGROUND_DISPATCHER")),
            swipeRefreshStatePublisher = get(),
            queryNetworkConnectivityStatus = get(),
            queryBroadcastsForTag = get(),
            queryBroadcasts = get(),
            queryTagsMap = get(),
            refreshBroadcasts = get(),
            bottomNavActionPublisher = get(),
            liveLegalRepository = get(),
            queryLiveLegalData = get()
        )
    }
}
