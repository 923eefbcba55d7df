/*
 * Emits the voting to show in the home screen's sticky live slot, or null. For each emitted list
 * of all active votings, it takes the first voting tagged sticky that is either running now or
 * still upcoming, waiting for the start if needed. It then follows the home main-group UI
 * components and pairs that voting with the first show component whose interaction context equals
 * the voting context. Because flatMapLatest is used, a new voting list cancels any pending wait or
 * component subscription.
 */
package de.calrivex.votings.domain.useCase

import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.core.utils.date.DateUtils
import de.calrivex.uibuilder.domain.model.ComponentGroup
import de.calrivex.uibuilder.domain.model.LiveUIComponent
import de.calrivex.uibuilder.domain.model.UIComponentScreen
import de.calrivex.uibuilder.domain.model.UIComponentsInfo
import de.calrivex.uibuilder.domain.usecase.QueryUIComponentsForScreen
import de.calrivex.votings.domain.model.LiveVotingData
import de.calrivex.votings.domain.model.VotingTag
import de.calrivex.votings.domain.model.VotingWithContext
import de.calrivex.votings.source.VotingSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.datetime.Instant
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Use case querying the LiveVoting that can be used in custom UI components.
 */
class QueryLiveVoting(
    private val votingSource: VotingSource,
    private val queryUIComponentsForScreen: QueryUIComponentsForScreen,
    private val dateUtils: DateUtils,
) : QueryUseCase<LiveVotingData?> {
    operator fun invoke(): Flow<LiveVotingData?> =
        votingSource
            .getAllActiveVotings()
            .flatMapLatest { contextVotes ->
                val currentDate = dateUtils.getCurrentLocalDateTime()

                // Stays null when no voting qualifies, which makes the whole result a single null.
                var currentVoting: VotingWithContext? = null

                loop@ for (votingContext in contextVotes) {
                    val entryPoint = votingContext.voting.entryPoint

                    // Tags are compared by their string id, so only entry points carrying the
                    // sticky id are considered.
                    if (entryPoint.tags.none { it.id == VotingTag.STICKY.id }) {
                        continue@loop
                    }

                    // Both dates are converted into the same time zone as currentDate so the
                    // comparisons below are consistent.
                    val startDate =
                        entryPoint.startDate?.time?.let {
                            Instant.fromEpochMilliseconds(it).toLocalDateTime(dateUtils.getTimeZone())
                        }
                    val endDate =
                        entryPoint.endDate?.time?.let {
                            Instant.fromEpochMilliseconds(it).toLocalDateTime(dateUtils.getTimeZone())
                        } ?: Instant.fromEpochMilliseconds(Long.MAX_VALUE).toLocalDateTime(dateUtils.getTimeZone())

                    // A voting without a start date is never chosen.
                    if (startDate != null) {
                        // The start is inclusive and the end exclusive: with start 10:00 and end
                        // 12:00, a voting is taken at 10:00 but skipped at 12:00.
                        if (currentDate >= startDate && currentDate < endDate) {
                            currentVoting = votingContext
                            break@loop
                        } else if (currentDate < startDate) {
                            // An upcoming voting is taken once its start date is reached
                            val delayMillis =
                                startDate.toInstant(dateUtils.getTimeZone()) -
                                    currentDate.toInstant(dateUtils.getTimeZone())
                            // The loop stops at the first upcoming voting in list order, even if a
                            // later one is already running. With start 10:00 and now 09:58, this
                            // waits 120000 ms.
                            delay(delayMillis.inWholeMilliseconds)
                            currentVoting = votingContext
                            break@loop
                        }
                    }
                }

                // Without a chosen voting, a single null is emitted instead of querying
                // components.
                currentVoting?.let { context ->
                    queryUIComponentsForScreen(
                        UIComponentsInfo(
                            UIComponentScreen.Home,
                            ComponentGroup.MAIN,
                        ),
                    ).map { components ->
                        components
                            .filterIsInstance<LiveUIComponent.ShowUIComponent>()
                            .firstOrNull {
                                // Components that are not show components are ignored. If none
                                // matches, null is emitted for that component list.
                                it.interactionContext == context.votingContext
                            }?.let {
                                LiveVotingData(
                                    voting = context.voting,
                                    votingContext = context.votingContext,
                                    showId = it.showId,
                                    themeId = it.themeId,
                                )
                            }
                    }
                } ?: flowOf(null)
            }
}
