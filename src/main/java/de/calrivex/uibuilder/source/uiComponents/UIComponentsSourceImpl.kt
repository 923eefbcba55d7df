/*
 * Fetches each screen's UI components from the UI builder API and turns them into live UI models,
 * keeping only those the draft setting allows. One flow per screen path is built on first request
 * and cached, so later calls for the same path reuse it. A per-path counter state flow drives
 * reloads: refreshUiComponents bumps the counter, which makes the cached flow fetch again. Each
 * collector combines the latest fetched map with showDraftContent and re-emits the mapped,
 * filtered map when either changes. A refresh only takes effect for paths already requested
 * through uiComponentsForScreen, since only that call creates the counter.
 */
package de.calrivex.uibuilder.source.uiComponents

import de.calrivex.configuration.ConfigurationProvider
import de.calrivex.core.utils.shareReplayLatest
import de.calrivex.uibuilder.client.api.UIBuilderApi
import de.calrivex.uibuilder.client.model.Component
import de.calrivex.uibuilder.client.model.ComponentType
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.PublishType
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import de.calrivex.uibuilder.client.model.PublishStatus

/**
 * Sections carry no publish status of their own and are treated as published.
 */
private val defaultPublishType = PublishType.PUBLISHED

class UIComponentsSourceImpl(
    private val uiBuilderApi: UIBuilderApi,
    private val configurationProvider: ConfigurationProvider,
) : UIComponentsSource {
    /**
     * Refresh counters keyed by screen path, starting at 0. Only the change matters: incrementing
     * gives the state flow a new value each time, so repeated refreshes are not conflated away as
     * equal values.
     */
    private val refreshTriggers = mutableMapOf<String, MutableStateFlow<Int>>()
    /**
     * Cached per-path flows of the raw component lists, keyed by section; entries are created once
     * and never removed.
     */
    private val screenFlows = mutableMapOf<String, Flow<Map<String, List<Component>>>>()

    override fun uiComponentsForScreen(screen: UIComponentScreen): Flow<Map<String, List<LiveUIComponent>>> {
        // The first call for a path builds and stores the flow together with its counter; later
        // calls skip this block and get the same flow.
        val screenFlow = screenFlows.getOrPut(screen.path) {
            val refreshTrigger = refreshTriggers.getOrPut(screen.path) { MutableStateFlow(0) }

            refreshTrigger
                .mapLatest {
                    uiBuilderApi
                        .getUIComponents(screen.path)
                        .uiComponentsResponse.components
                }
                .shareReplayLatest()
        }

        // collect on showDraftContent does not return while that flow stays active, so
        // transformLatest is what switches to a newly fetched map: it cancels the running collect
        // and restarts it with the new map. A null list for a section becomes an empty list.
        return screenFlow.transformLatest { map ->
            configurationProvider.showDraftContent.collect { showDraftContent ->
                emit(
                    map
                        .mapValues { (_, list) ->
                            list
                                ?.map {
                                    // Maps each raw component to its live model, or to
                                    // UnknownUIComponent when required data is missing; those
                                    // placeholders are removed by the first filter below.
                                    when (it) {
                                        is Component.ShowComponent -> {
                                            val interactionContext = it.interactionContext
                                            val showId = it.showId
                                            val colors = it.interactionBackgroundColors

                                            // A show component is kept only if its type is SHOW
                                            // and its interaction context, show id and colors are
                                            // all present.
                                            if (it.type != ComponentType.SHOW || interactionContext == null || showId == null || colors == null) {
                                                LiveUIComponent.UnknownUIComponent
                                            } else {
                                                // The colors string is split on commas with no
                                                // trimming, so "a,b" gives ["a", "b"] and "a, b"
                                                // gives ["a", " b"].
                                                LiveUIComponent.ShowUIComponent(
                                                    interactionContext = interactionContext,
                                                    showId = showId,
                                                    interactionBackgroundColors = colors.split(','),
                                                    themeId = it.themeId,
                                                    displayName = it.displayName,
                                                    isShowActive = it.isShowActive,
                                                    publishType = when (it.publishStatus) {
                                                        PublishStatus.PUBLISHED -> PublishType.PUBLISHED
                                                        PublishStatus.DRAFT -> PublishType.DRAFT
                                                    },
                                                    tmgId = it.tmgId,
                                                    isStreamable = it.isStreamable,
                                                    trackingId = it.trackingId,
                                                )
                                            }
                                        }

                                        is Component.InteractionSectionComponent -> {
                                            val tag = it.tag

                                            // Interaction sections need a tag; untagged ones are
                                            // dropped.
                                            if (tag == null) {
                                                LiveUIComponent.UnknownUIComponent
                                            } else {
                                                LiveUIComponent.Section.InteractionUIComponent(
                                                    it.displayName,
                                                    tag,
                                                    it.trackingId,
                                                )
                                            }
                                        }

                                        is Component.StreamerSectionComponent -> {
                                            // Streamer sections need no extra field, so they are
                                            // always mapped.
                                            LiveUIComponent.Section.StreamerUIComponent(
                                                it.displayName,
                                                it.trackingId,
                                            )
                                        }

                                        is Component.TalentSectionComponent -> {
                                            val tag = it.tag

                                            if (tag == null) {
                                                // Talent sections without a tag are dropped, like
                                                // untagged interaction sections.
                                                LiveUIComponent.UnknownUIComponent
                                            } else {
                                                LiveUIComponent.Section.TalentUIComponent(
                                                    it.displayName,
                                                    tag,
                                                    it.trackingId,
                                                )
                                            }
                                        }

                                        is Component.StreamsLaneComponent -> {
                                            // Lanes are never dropped for missing data: a null id
                                            // is replaced, and null or empty tmgIds give an empty
                                            // list, while "1,2" gives ["1", "2"].
                                            LiveUIComponent.StreamLaneUIComponent(
                                                id = it.id ?: "",
                                                displayName = it.displayName,
                                                tmgIds = if (it.tmgIds.isNullOrEmpty()) emptyList() else it.tmgIds.split(','),
                                                publishType = when (it.publishStatus) {
                                                    PublishStatus.PUBLISHED -> PublishType.PUBLISHED
                                                    PublishStatus.DRAFT -> PublishType.DRAFT
                                                },
                                                trackingId = it.trackingId,
                                            )
                                        }
                                    }
                                }
                                ?.filter { component -> component !is LiveUIComponent.UnknownUIComponent }
                                ?.filter { component ->
                                    val publishType = when (component) {
                                        is LiveUIComponent.ShowUIComponent -> component.publishType
                                        is LiveUIComponent.StreamLaneUIComponent -> component.publishType
                                        is LiveUIComponent.Section -> defaultPublishType
                                        is LiveUIComponent.UnknownUIComponent -> error("Live UI component is unknown")
                                    }

                                    // Drafts pass only when showDraftContent is true. Sections
                                    // take defaultPublishType and therefore always pass. The
                                    // unknown branch above cannot run, because the previous filter
                                    // has already removed those components.
                                    showDraftContent || publishType == PublishType.PUBLISHED
                                }
                                .orEmpty()
                        }
                )
            }
        }
    }

    override fun refreshUiComponents(screen: UIComponentScreen) {
        // The safe call makes this a no-op for a path with no counter yet. Otherwise the increment
        // emits a new counter value, and the cached flow fetches again.
        refreshTriggers[screen.path]?.update { it + 1 }
    }
}
