package io.wondrous.sns.nextguest

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.NextGameController
import io.wondrous.sns.broadcast.BroadcastSocketLogger
import io.wondrous.sns.broadcast.unsupported.IncompatibleFeatureUseCase
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantInfo
import io.wondrous.sns.data.model.nextguest.NextGuestClientStatus
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.model.nextguest.SnsNextGuestFeature
import io.wondrous.sns.data.model.nextguest.realtime.NextGuestRealtimeMessage
import io.wondrous.sns.nextguest.usecase.NextGuestFaceObscureUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestShowJoinTooltipUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestShowNueUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestStartUseCase
import io.wondrous.sns.nextguest.usecase.NextGuestUpdateUseCase
import org.funktionale.option.Option
import sns.experimental.SnsFutureInternal

/**
 * Dependencies are public vals because the error handlers in this package reach socketLogger
 * through this controller.
 */
@SnsFutureInternal
class NextGuestGameController(
    val nextGuestRepository: NextGuestRepositoryWithGameIdValidation,
    val startGameUseCase: NextGuestStartUseCase,
    val updateGameUseCase: NextGuestUpdateUseCase,
    val showNueUseCase: NextGuestShowNueUseCase,
    val incompatibleFeatureUseCase: IncompatibleFeatureUseCase,
    val joinTooltipUseCase: NextGuestShowJoinTooltipUseCase,
    val faceObscureUseCase: NextGuestFaceObscureUseCase,
    val socketLogger: BroadcastSocketLogger
) :
    NextGameController<NextGuestHostSettings, NextGuestRealtimeMessage, Option<SnsNextGuestFeature>,
        SnsNextDateContestantInfo, NextGuestClientStatus> {

    override fun observeShowNue(): Observable<Boolean> {
        // Emits true only when the config enables the NUE and the preference is still false. The
        // preference is re-read on every config emission. The config source is subscribed on the
        // io scheduler.
        return showNueUseCase.configRepository.nextGuestConfig
            .map { config -> config.isNueEnabled && !showNueUseCase.nuePreference.get() }
            .subscribeOn(Schedulers.io())
    }
}
