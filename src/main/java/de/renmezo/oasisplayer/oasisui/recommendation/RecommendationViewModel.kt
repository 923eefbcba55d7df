/*
 * Turns the controls state and user actions into a RecommendationState for the recommendation
 * overlay. When the controls report an ended playlist with recommendations, those are mapped to
 * indexed items and an 8 second countdown starts, ticking every 100 ms. Once the countdown
 * finishes, the first item is played. User actions are merged with this source, and
 * transformLatest lets any newer result cut off a running countdown. A scan folds the results into
 * the state, and a Play result also forwards the chosen index to the controls view model.
 */
package de.renmezo.oasisplayer.oasisui.recommendation

import de.renmezo.oasisplayer.oasisui.ViewModel
import de.renmezo.oasisplayer.oasisui.controls.ControlsAction
import de.renmezo.oasisplayer.oasisui.controls.ControlsViewModel
import de.renmezo.oasisplayer.player_api.getThumbnailOrPoster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlin.math.max

/**
 * Unlike RecommendationState's own defaults, this has no time left.
 */
private val defaultState =
    RecommendationState(false, listOf(), false, countdownMsLeft = 0L)

class RecommendationViewModel(
    private val controlsViewModel: ControlsViewModel,
    scope: CoroutineScope = MainScope()
) : ViewModel<RecommendationAction, RecommendationState> {

    val actions =
        MutableSharedFlow<RecommendationAction>(extraBufferCapacity = 1)

    val stateFlow: StateFlow<RecommendationState>

    override fun dispatch(action: RecommendationAction) {
        actions.tryEmit(action)
    }

    sealed class Result {
        data class RecommendationsAvailable(val recommendations:List<Recommendation>): Result()
        object Reset : Result()
        data class Play(val item: Recommendation) : Result()
        object CancelCountdown: Result()
        data class Tick(val remainingMs: Long): Result()
    }

    init {
        // Only changes to playlistEnded or the playlist pass, so other control updates do not
        // restart or reset a running countdown.
        val recommendations = controlsViewModel.stateFlow
            .distinctUntilChanged { old, new -> old.playlistEnded == new.playlistEnded && old.playlist == new.playlist}
            .map { state ->
                if (state.playlistEnded && state.recommendations.isNotEmpty()) {
                    // The list position becomes the index later sent in PlayRecommendationIndex,
                    // so it follows the order of state.recommendations.
                    Result.RecommendationsAvailable(state.recommendations.mapIndexed { idx, stream ->
                        Recommendation(
                            idx,
                            stream.title,
                            stream.subtitle,
                            stream.duration,
                            stream.ageRestriction,
                            stream.getThumbnailOrPoster(),
                            stream.extras["brand"]?.toString(),
                            stream.parentalRatingCategories
                        )
                    })
                } else {
                    Result.Reset
                }
            }

        val intents = actions.map { action ->
            when (action) {
                is RecommendationAction.Play -> Result.Play(action.item)
                RecommendationAction.CancelCountdown -> Result.CancelCountdown
                // Close yields the same Reset as an ended playlist without recommendations.
                RecommendationAction.Close -> Result.Reset
            }
        }

        stateFlow = merge(
            intents,
            recommendations
        ).transformLatest {
            // Emit the recommendations first, then count down in 100ms steps
            // and play the first recommendation once the countdown completes
            if (it is Result.RecommendationsAvailable) {
                // emitAll suspends here for the whole countdown; any newer result cancels it
                // through transformLatest.
                emitAll(
                    flow {
                        var remaining = 8000L
                        while (remaining > 0) {
                            delay(100L)
                            // 8000 ms in 100 ms steps gives 80 Tick results, the last one 0.
                            remaining = max(0L, remaining - 100L)
                            emit(remaining)
                        }
                    }.map<Long, Result> {
                        Result.Tick(it)
                    }.onStart { emit(it) }.onCompletion { _ ->
                        emit(Result.Play(it.recommendations.first()))
                    }
                )
            } else {
                emit(it)
            }
        }.scan(defaultState) { state, result: Result ->
            when (result) {
                is Result.RecommendationsAvailable -> RecommendationState(true, result.recommendations, true)
                Result.Reset -> defaultState
                // Reaching scan through transformLatest, this result has already cancelled the
                // countdown, so the list and last remaining time stay while the timer is hidden.
                Result.CancelCountdown -> state.copy(
                    countdownActive = false
                )
                is Result.Play -> {
                    // This runs inside scan, so the controls are told which list position to play
                    // once per Play result.
                    controlsViewModel.dispatch(
                        ControlsAction.PlayRecommendationIndex(
                            result.item.index
                        )
                    )
                    defaultState
                }
                is Result.Tick -> state.copy(countdownMsLeft = result.remainingMs)
            }
        }.stateIn(scope, SharingStarted.WhileSubscribed(), defaultState)

    }

}

/**
 * Uses plain RecommendationState defaults, with 8000 ms left, unlike the private defaultState.
 */
val defaultRecommendationState = RecommendationState()
