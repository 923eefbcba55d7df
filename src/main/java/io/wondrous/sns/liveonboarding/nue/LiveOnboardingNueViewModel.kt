package io.wondrous.sns.liveonboarding.nue

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.liveonboarding.nue.data.LegalInfo
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LiveOnboardingNueViewModel @Inject constructor(
    configRepository: ConfigRepository,
    appSpecifics: SnsAppSpecifics
) : ViewModel() {

    val isDismissible: Observable<Boolean>
    val delayedDismissible: Observable<Boolean>
    val legalInfo: Observable<LegalInfo>

    init {
        // Shares one upstream subscription among the three streams below while any of them is
        // observed, and replays the latest config to late subscribers.
        val onboardingConfig = configRepository.liveConfig
            .map { it.getLiveOnboardingConfig() }
            .replay(1).refCount()

        isDismissible = onboardingConfig.map { it.nueDialogIsDismissible }

        // Each config item is held back by its own delay. For example, with a 5-second setting the
        // stream emits false at once and true 5 seconds later.
        delayedDismissible = onboardingConfig
            .delay { Observable.timer(it.nueDialogCloseButtonDelaySeconds, TimeUnit.SECONDS) }
            .map { true }
            .startWith(false)

        // Configs with legal text disabled are dropped, so nothing reaches the dialog's legal
        // views in that case.
        legalInfo = onboardingConfig
            .filter { it.nueDialogLegalEnabled }
            .map {
                LegalInfo(appSpecifics.appInfo.appDisplayName, it.nueDialogLegalGravity, it.nueDialogLegalPartnerPolicyUrl, it.nueDialogLegalLiveTosUrl)
            }
    }
}
