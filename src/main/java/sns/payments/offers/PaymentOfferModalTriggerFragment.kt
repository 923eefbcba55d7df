/*
 * Shows the offer modal whenever the modal use case emits a product id, and records when it was
 * shown. It also relays the dialog's status result upward under the same key.
 */
package sns.payments.offers

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import sns.payments.offers.modal.ModalTriggerUseCase

internal class PaymentOfferModalTriggerFragment : Fragment() {

    @Inject
    lateinit var useCase: ModalTriggerUseCase

    /**
     * Injection runs before super.onAttach, so useCase is set by the time onCreate observes it.
     */
    override fun onAttach(context: Context) {
        context.getPaymentOfferComponent()
            .offerContentExtension
            .newComponentBuilder(this)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LiveDataUtils.observeObservable(useCase.shouldShowModal(), this) { productId ->
            if (childFragmentManager.findFragmentByTag("payment-offer-modal-dialog") == null) {
                // remember when the modal was last shown
                useCase.settingsRepository
                    .setLongSetting(ModalTriggerUseCase.LAST_SEEN_TIMESTAMP_KEY, Schedulers.computation().now(TimeUnit.MILLISECONDS))
                    .subscribeOn(Schedulers.io())
                    .subscribe()
                PaymentOfferModalDialog.newInstance(productId)
                    .show(childFragmentManager, "payment-offer-modal-dialog")
            }
        }

        // Re-emits the dialog's KEY_STATUS result through this fragment's own manager, so its
        // parent can listen with the same key.
        childFragmentManager.setFragmentResultListener(
            KEY_STATUS,
            this
        ) { requestKey, result ->
            setFragmentResult(requestKey, result)
        }
    }

    companion object {
        internal const val KEY_STATUS = "status"
    }
}
