/*
 * Turns the stream of the current live voting into a stream of bar data that is ready to display.
 * Each new voting switches to a combined stream of its show and its design theme. The output
 * updates when either of them changes, and the streams of the previous voting are dropped.
 */
package de.calrivex.liveInteractionBar.usecase

import de.calrivex.coreUi.models.Image
import de.calrivex.coreUi.models.ImageProfile
import de.calrivex.core.useCase.QueryUseCase
import de.calrivex.rubik.usecase.QueryDesignTheme
import de.calrivex.shows.domain.useCase.QueryShowData
import de.calrivex.votings.domain.useCase.QueryLiveVoting
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class QueryLiveInteractionData(
  private val queryLiveVoting: QueryLiveVoting,
  private val queryShowData: QueryShowData,
  private val queryDesignTheme: QueryDesignTheme,
) : QueryUseCase<LiveInteractionData> {

  // Emits null while there is no live voting.
  operator fun invoke() = queryLiveVoting()
    .distinctUntilChanged()
    .flatMapLatest { liveVoting ->
      liveVoting?.let {
        // combine emits only after both the show flow and the theme flow have produced a value,
        // and again each time either one changes.
        combine(
          queryShowData.observeShow(liveVoting.showId),
          queryDesignTheme.observe(liveVoting.themeId ?: ""),
        ) { show, theme ->
          val logoImage = Image(
            url = show.logoImageUrl,
            profile = ImageProfile.ORIGINAL
          )

          // The background color and the color drawn on it both come from the theme's primaryUi
          // pair.
          LiveInteractionData(
            voting = liveVoting.voting,
            logoImage = logoImage,
            backgroundColor = theme.colors.primaryUi,
            onBackgroundColor = theme.colors.primaryOnUi
          )
        }
      } ?: flowOf(null)
    }
}
