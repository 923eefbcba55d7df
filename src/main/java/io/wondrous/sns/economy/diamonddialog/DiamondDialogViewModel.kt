/*
 * Derives the dialog's message and refill-button state from the economy config, using broadcaster
 * and buy-more flags fixed at construction. economyConfig subscribes upstream on the IO scheduler
 * and is shared, so the fragment's two mapped observers use one upstream subscription while both
 * are active. mapToMessage and mapToRefillEnabled depend only on each emitted config and the
 * constructor flags. results is a subject the fragment observes to close the dialog with OK or
 * BUY_MORE.
 */
package io.wondrous.sns.economy.diamonddialog

import androidx.lifecycle.ViewModel
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.config.EconomyConfig
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * A ViewModel responsible for helping decide which message and UI elements should be shown in the
 * refill dialog.
 */
class DiamondDialogViewModel internal constructor(
    internal val isBroadcaster: Boolean,
    internal val showBuyMore: Boolean,
    private val economy: EconomyManager,
    config: ConfigRepository
) : ViewModel() {

    // Shared without replay, so subscribers only receive values emitted after they subscribe.
    internal val economyConfig = config.economyConfig
            .subscribeOn(Schedulers.io())
            .share()

    /**
     * A PublishSubject does not replay, so a Result pushed before the fragment subscribes is lost.
     */
    internal val results = PublishSubject.create<Result>()

    /**
     * Uses the caller's own role flag. Example: a viewer with isBroadcasterEnabled true and
     * isViewerEnabled false gets isEnabled false.
     */
    internal fun mapToMessage(config: EconomyConfig) =
        if (config.isBroadcasterEnabled || config.isViewerEnabled) {
            if (isBroadcaster) {
                Message(
                    isBroadcaster = true,
                    isEnabled = config.isBroadcasterEnabled,
                    currencyResource = economy.currencyName
                )
            } else {
                Message(
                    isBroadcaster = false,
                    isEnabled = config.isViewerEnabled,
                    currencyResource = economy.currencyName
                )
            }
        } else {
            // Reached only when both roles are disabled, giving the same Message the role branches
            // above would give.
            Message(
                isBroadcaster = isBroadcaster,
                isEnabled = false,
                currencyResource = economy.currencyName
            )
        }

    /**
     * && binds tighter than ||, so this is showBuyMore and the caller's role flag. Example:
     * showBuyMore true, a viewer, isViewerEnabled false gives false.
     */
    internal fun mapToRefillEnabled(config: EconomyConfig) =
        showBuyMore && (isBroadcaster && config.isBroadcasterEnabled || !isBroadcaster && config.isViewerEnabled)

    data class Message(
        val isBroadcaster: Boolean,
        val isEnabled: Boolean,
        val currencyResource: Int
    )

    enum class Result {
        OK,
        BUY_MORE
    }
}
