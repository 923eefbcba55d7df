package sns.payments.offers.icon

import androidx.lifecycle.ViewModel

import com.meetme.util.Option
import com.meetme.utils.rxjava.filterDefinedOptions

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository

import javax.inject.Inject

import sns.payments.data.PaymentProductUpdatesUseCase

import subjects.EventSubject

class InStreamIconViewModel @Inject constructor(
    configRepository: ConfigRepository,
    private val paymentUpdates: PaymentProductUpdatesUseCase
) : ViewModel() {
    val showModalSubject = EventSubject.create<Unit>()

    /**
     * switchMap drops the offer stream when the timer flag turns off. replay(1) lets
     * withLatestFrom below see the current state.
     */
    val state: Observable<State> = configRepository.getEconomyConfig()
        .map { it.config.showSideBarTimer }
        .distinctUntilChanged()
        .switchMap { showTimer ->
            if (showTimer) {
                paymentUpdates.getOfferProducts()
                    .map { offers ->
                        val mostExpensiveOffer = offers.maxByOrNull { it.price }
                        mostExpensiveOffer?.let { offer ->
                            State.Show(
                                offer.productId,
                                offer.image.previewImage.imageUrl,
                                offer.expiresIn?.toMillis()
                            ) as State
                        } ?: State.Hide
                    }
            } else {
                Observable.just<State>(State.Hide)
            }
        }
        .replay(1)
        .refCount()

    // Product id of the offer currently shown, emitted each time the modal is requested
    val modalProductIds = showModalSubject.withLatestFrom(state, { _, state ->
        if (state is State.Show) Option.of(state.productId) else Option.empty<String>()
    })
        .filterDefinedOptions()

    sealed class State {
        // expiresIn is in milliseconds. Null means the offer has no countdown.
        data class Show(val productId: String, val imageUrl: String, val expiresIn: Long?) : State()
        object Hide : State()
    }

    companion object
}
