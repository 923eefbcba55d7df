/*
 * Decides whether the in-stream offer icon shows, and for which product. When offers are enabled
 * in the economy config, state takes the purchasable products that have an in-stream icon URL. It
 * picks the one with the highest purchase amount and recomputes its remaining time every second.
 * Otherwise it emits Hide. Taps pushed into showModalSubject are paired with the latest state to
 * emit the shown product's id.
 */
package sns.payments.offers.icon

import androidx.lifecycle.ViewModel

import com.meetme.utils.rxjava.filterDefinedOptions

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.rx.distinctValues

import java.util.concurrent.TimeUnit
import javax.inject.Inject

import org.funktionale.option.Option
import org.funktionale.option.toOption

import sns.payments.data.PaymentProductUpdatesUseCase

class InStreamIconViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val paymentUpdates: PaymentProductUpdatesUseCase
) : ViewModel() {
    val showModalSubject = PublishSubject.create<Unit>()

    val state: Observable<State> = configRepository.getEconomyConfig()
        .map { it.purchaseConfig.offersConfig.isEnabled }
        .distinctUntilChanged()
        .switchMap { showTimer ->
            if (showTimer) {
                // The purchasable products whose offer has a modal with an in-stream icon.
                paymentUpdates.products
                    .distinctValues()
                    .map { products -> products.filter { it.purchasable && it.offer?.modal?.inStreamIconUrl != null } }
                    // read again each second, so the countdown moves on to the ended text
                    .switchMap { offers -> Observable.interval(0, 1, TimeUnit.SECONDS).map { offers } }
                    .map { offers ->
                        val mostExpensiveOffer = offers.maxByOrNull { it.purchaseValue.amount }
                        // Offers priced 5 and 20 give the 20 one. If it is purchasable until
                        // 90,000 ms from now, expiresIn starts near 90000 and drops about 1000 per
                        // tick. An empty list gives Hide. The non-null assertions match the filter
                        // above.
                        mostExpensiveOffer?.let { offer ->
                            State.Show(
                                offer.id,
                                offer.offer!!.modal!!.inStreamIconUrl!!,
                                offer.purchasableUntilMs?.let { it - System.currentTimeMillis() }
                            ) as State
                        } ?: State.Hide
                    }
                    .distinctUntilChanged()
            } else {
                // A single Hide, which distinctUntilChanged and replay hand to every subscriber.
                Observable.just<State>(State.Hide)
            }
        }
        .replay(1)
        .refCount()

    // Product id of the offer currently shown, emitted each time the modal is requested
    val modalProductIds = showModalSubject.withLatestFrom(state, { _, state ->
        if (state is State.Show) state.productId.toOption() else Option.empty<String>()
    })
        .filterDefinedOptions()

    sealed class State {
        data class Show(val productId: String, val imageUrl: String, val expiresIn: Long?) : State()
        object Hide : State()
    }

    companion object
}
