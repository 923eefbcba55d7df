/*
 * Holds the recharge screen's selected payment type and exposes the configured payment screen
 * types as LiveData, read from the config stream on the io scheduler.
 */
package io.wondrous.sns.payments

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.model.payments.PaymentTypeScreenImplType
import io.wondrous.sns.payments.prefs.LastSelectedPaymentTypePreference
import io.reactivex.schedulers.Schedulers

class RechargeAccountViewModel constructor(
        configRepository: ConfigRepository,
        val lastSelectedPaymentTypePreference: LastSelectedPaymentTypePreference,
        appSpecifics: SnsAppSpecifics) : ViewModel() {

    /**
     * Kept here so the selection outlives the fragment's view.
     */
    var selectedPaymentType: PaymentType? = null

    /**
     * sortedByDescending is stable, so only the entry matching the default moves to the front:
     * order [A, B, C] with default B gives [B, A, C], and a null default leaves the order
     * unchanged.
     */
    val defaultPaymentTypeLiveData: LiveData<List<PaymentTypeScreenImplType>> = LiveDataUtils.toLiveData(
            configRepository.liveConfig
                    .subscribeOn(Schedulers.io())
                    .map { config ->
                        val paymentsConfig = config.paymentsConfig
                        // the default payment type goes first (a screen type is named after its
                        // payment type)
                        paymentsConfig.paymentTypesOrder.sortedByDescending { type ->
                            paymentsConfig.paymentTypeDefaultSelected?.let { type.name.startsWith(it.name) } ?: false
                        }
                    }
    )
}
