/*
 * Emits whether the dialog should appear. It combines the live onboarding config, read on the io
 * scheduler and shared with replay of the latest value, with the completion flag for the live-tab
 * step. Nothing is emitted until both sources have produced a value. The result is true only while
 * the dialog is enabled and the step is not completed.
 */
package io.wondrous.sns.liveonboarding.nue

import javax.inject.Inject
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.liveonboarding.OnboardingType
import io.wondrous.sns.liveonboarding.LiveOnboardingCacheUseCase

class LiveOnboardingNueDialogShowUseCase @Inject constructor(
    configRepository: ConfigRepository,
    cacheUseCase: LiveOnboardingCacheUseCase
) {
    val shouldShow: Observable<Boolean> = Observable.combineLatest(
        configRepository.liveConfig
            .map { it.getLiveOnboardingConfig() }
            .subscribeOn(Schedulers.io())
            .replay(1).refCount(),
        cacheUseCase.observeStepCompleted(OnboardingType.NUE_LIVE_TAB)
    ) { onboardingConfig, wasShown ->
        onboardingConfig.nueDialogEnabled && !wasShown
    }
}
