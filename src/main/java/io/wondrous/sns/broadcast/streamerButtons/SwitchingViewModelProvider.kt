/*
 * Builds a view model on each get() call, choosing it by the integer id fixed at construction. The
 * dependency providers are resolved only at that moment, so none of the repositories or checkers
 * is created before a view model is asked for.
 */
package io.wondrous.sns.broadcast.streamerButtons

import androidx.lifecycle.ViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PromotionRepository
import io.wondrous.sns.nextdate.datenight.DateNightStatusChecker
import io.wondrous.sns.nextdate.datenight.prefs.DateNightLiveTabAnimationPreference
import io.wondrous.sns.ui.livetab.LiveTabPlayAnimationBadgeState
import io.wondrous.sns.ui.livetab.LiveTabViewModel
import javax.inject.Provider

/**
 * Builds the view model that [id] names from the providers of its dependencies; 1: the LIVE tab's.
 */
class SwitchingViewModelProvider(
    private val promotionRepository: Provider<PromotionRepository>,
    private val dateNightStatusChecker: Provider<DateNightStatusChecker>,
    private val dateNightLiveTabAnimationPreference: Provider<DateNightLiveTabAnimationPreference>,
    private val configRepository: Provider<ConfigRepository>,
    private val badgeState: Provider<LiveTabPlayAnimationBadgeState>,
    private val id: Int
) : Provider<ViewModel> {

    /**
     * Each call constructs a new instance and calls get() on every dependency provider again.
     */
    override fun get(): ViewModel = when (id) {
        // Id 1 is the only case handled; any other id, for example 2, throws an AssertionError
        // that carries that id.
        1 -> LiveTabViewModel(
            promotionRepository.get(),
            dateNightStatusChecker.get(),
            dateNightLiveTabAnimationPreference.get(),
            configRepository.get(),
            badgeState.get()
        )
        else -> throw AssertionError(id)
    }
}
