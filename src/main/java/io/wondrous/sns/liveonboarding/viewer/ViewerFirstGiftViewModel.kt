/*
 * Holds the streamer's gender and avatar URL for the first-gift dialog as single-value observables
 * and exposes the shared cooldown use case. When the view model is cleared, it asks the use case
 * to recompute the onboarding state.
 */
package io.wondrous.sns.liveonboarding.viewer

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.liveonboarding.viewer.cooldown.ViewerFirstGiftCooldownUseCase
import org.funktionale.option.Option
import org.funktionale.option.toOption

class ViewerFirstGiftViewModel(
    gender: Gender,
    avatarUrl: String?,
    val cooldownUseCase: ViewerFirstGiftCooldownUseCase
) : ViewModel() {

    /**
     * A null URL becomes None, and each subscriber receives this one value.
     */
    val avatarUrlSubject: Observable<Option<String>> = Observable.just(avatarUrl.toOption())
    val genderSubject: Observable<Gender> = Observable.just(gender)

    override fun onCleared() {
        // Runs when the owner is finally destroyed, not on every view recreation.
        cooldownUseCase.refreshState()
        super.onCleared()
    }
}
