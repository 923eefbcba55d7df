/*
 * Builds the character screen's view state from several independent queries, each registered with
 * BaseViewModel under one CharacterViewState subtype. The character's own details and the show
 * behind its interactions both come from the voting-context metadata query. Live-voting bar data
 * and the section UI components are queried separately, and the interactions state combines the
 * components with filtered preview data. A call to openVotingFailed pushes an event that the
 * OpenVotingFailed query turns into a state.
 */
package de.calrivex.character.ui

import de.calrivex.character.mapper.CharacterViewStateMapper
import de.calrivex.core.utils.createEventSharedFlow
import de.calrivex.core.viewModel.BaseViewModel
import de.calrivex.core.viewstate.Async
import de.calrivex.interactions.ui.mapper.InteractionPreviewViewStateMapper
import de.calrivex.interactions.usecase.InteractionPreviewData
import de.calrivex.interactions.usecase.QueryInteractionPreviewData
import de.calrivex.liveInteractionBar.mapper.LiveInteractionBarViewStateMapper
import de.calrivex.liveInteractionBar.usecase.QueryLiveInteractionData
import de.calrivex.shows.domain.useCase.QueryShowData
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.usecase.PageType
import de.calrivex.uibuilder.domain.usecase.QuerySectionUIComponentsForScreen
import de.calrivex.votings.domain.useCase.QueryMetadataForContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.transformLatest

/**
 * characterId selects the metadata item and filters votings by tag, while votingContext feeds both
 * the metadata query and the preview query.
 */
internal class CharacterViewModel(
    bgDispatcher: CoroutineDispatcher,
    private val characterId: String,
    private val votingContext: String,
    querySectionUIComponentsForScreen: QuerySectionUIComponentsForScreen,
    private val queryShowData: QueryShowData,
    private val queryMetadataForContext: QueryMetadataForContext,
    queryLiveInteractionData: QueryLiveInteractionData,
    viewStateMapper: CharacterViewStateMapper,
    private val interactionPreviewViewStateMapper: InteractionPreviewViewStateMapper,
    private val queryInteractionPreviewData: QueryInteractionPreviewData,
    liveInteractionBarViewStateMapper: LiveInteractionBarViewStateMapper,
) : BaseViewModel<CharacterViewState, CharacterViewEvent>(bgDispatcher) {

    /**
     * The only producer is openVotingFailed, and its single consumer is the OpenVotingFailed query
     * registered below.
     */
    private val openVotingFailedEvents = createEventSharedFlow<Unit>()

    init {
        registerQuery(CharacterViewState.CharacterState::class, {
            // Each metadata emission is searched for the item whose id equals characterId. If no
            // item matches, the state becomes a Fail, so a missing character is an error state
            // rather than an empty screen.
            queryMetadataForContext(votingContext).map { metadataItems ->
                val metadata = metadataItems.firstOrNull { it.id == characterId }

                return@map metadata?.let {
                    // A non-null personName marks the character as cast. For example, with
                    // personName set, personImage is used as the cover and isRevealed is true;
                    // otherwise the plain image is used and isRevealed is false.
                    val isCast = metadata.personName != null
                    val image = if (isCast) metadata.personImage else metadata.image

                    CharacterViewState.CharacterState(
                        Async.Success(
                            CharacterData(
                                name = metadata.label.orEmpty(),
                                description = metadata.description.orEmpty(),
                                coverImageUrl = image.orEmpty(),
                                isRevealed = isCast
                            )
                        )
                    )
                } ?: CharacterViewState.CharacterState(Async.Fail(RuntimeException("No such character!")))
            }
        })

        registerQuery(CharacterViewState.LiveVoting::class, {
            // When the live data is null, interactionBarViewState stays null instead of being
            // mapped.
            queryLiveInteractionData().map {
                CharacterViewState.LiveVoting(
                    interactionBarViewState = it?.let { liveInteractionBarViewStateMapper.map(it) }
                )
            }
        })

        registerQuery(CharacterViewState.OpenVotingFailed::class, {
            // Every event maps to OpenVotingFailed(true); no false value is emitted from this
            // flow.
            openVotingFailedEvents.map {
                CharacterViewState.OpenVotingFailed(true)
            }
        })

        registerQuery(CharacterViewState.Interactions::class, {
            // Components are requested for this character id on the CANDIDATE page type.
            val token = QuerySectionUIComponentsForScreen.Param(characterId, PageType.CANDIDATE)
            val components = querySectionUIComponentsForScreen.createComponentsFlow(token)

            val show = queryMetadataForContext(votingContext)
                .transformLatest {
                    val showId = it.firstOrNull()?.showId?.let { showId ->
                        queryShowData.observeShow(showId)
                    } ?: flowOf(null)

                    // Each new show value restarts the preview query, and the older query is
                    // dropped.
                    emitAll(showId
                        .transformLatest { show ->
                            emitAll(
                                queryInteractionPreviewData.invoke(
                                    QueryInteractionPreviewData.Param(
                                        show,
                                        votingContext,
                                        null
                                    )
                                )
                            )
                        }
                        .map { interactionPreviewData ->
                            // keep only the votings tagged with this character
                            val votings = interactionPreviewData.votings.filter { voting ->
                                voting.entryPoint.tags.map { it.id }.contains(characterId)
                            }

                            // Every field is copied unchanged except votings, which keeps only
                            // entries whose tag ids include characterId. For example, tags [a, b]
                            // with characterId b are kept, while [a] alone is removed.
                            InteractionPreviewData(
                                showId = interactionPreviewData.showId,
                                showTitle = interactionPreviewData.showTitle,
                                showTime = interactionPreviewData.showTime,
                                votings = votings,
                                hasInternet = interactionPreviewData.hasInternet
                            )
                        }
                    )
                }
                .map { interactionPreviewViewStateMapper.toPreviewStates(it) }

            // combine emits only after both the components flow and the show flow have produced a
            // value, so onStart puts Loading in place until then.
            components.combine(show) { components, show ->
                CharacterViewState.Interactions(
                    Async.Success(
                        viewStateMapper.mapToInteractionsData(
                            ArrayList(components.filterIsInstance<LiveUIComponent.Section.InteractionUIComponent>()),
                            show
                        )
                    )
                )
            }.onStart { emit(CharacterViewState.Interactions(Async.Loading)) }
        })
    }

    /**
     * The Unit emission is sent inside runCommand, and the OpenVotingFailed query maps it to a
     * state.
     */
    fun openVotingFailed() = runCommand { openVotingFailedEvents.emit(Unit) }
}
