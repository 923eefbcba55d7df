/*
 * Decides when the offer dialog appears. onAttach injects the fields, then onCreate watches the
 * economy config. Only while offers are enabled does it also watch the product list, reducing each
 * list to the id of the first purchasable product that has a single-item recharge offer. Each new
 * result is observed with this fragment's lifecycle and shows a PaymentOfferSirmDialog under a
 * fixed tag in the child fragment manager, replacing a dialog that shows a different product.
 */
package sns.payments.offers

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.utils.rxjava.switchIfTrue
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.distinctValues
import javax.inject.Inject
import org.funktionale.option.Option
import org.funktionale.option.toOption
import sns.payments.data.PaymentProductUpdatesUseCase

class PaymentOfferSirmTriggerFragment : Fragment() {

    @field:Inject
    lateinit var paymentUpdates: PaymentProductUpdatesUseCase
    @field:Inject
    lateinit var configRepository: ConfigRepository

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so both fields are set before onCreate uses them.
        context.getPaymentOfferComponent()
            .sirmTriggerComponentFactory()
            .create(this)
            .inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only watch the payment products while offers are enabled
        val productIdObservable = configRepository.getEconomyConfig()
            .map { it.purchaseConfig.offersConfig.isEnabled }
            .distinctUntilChanged()
            .switchIfTrue {
                // distinctUntilChanged below stops repeated identical ids from re-triggering the
                // dialog logic.
                paymentUpdates.products
                    .distinctValues()
                    .map { it.shouldCurrentlyShowOffer() }
                    .distinctUntilChanged()
            }

        // An empty Option, meaning no offer product right now, is ignored, so a dialog that is
        // already shown stays up.
        LiveDataUtils.observeOnLifeCycle(productIdObservable, this) { result ->
            val productId = result.orNull() ?: return@observeOnLifeCycle

            val fm = childFragmentManager

            // Looking the dialog up by tag keeps at most one offer dialog. For example, with
            // dialog A showing, id A leaves it alone, while id B dismisses A's dialog and shows
            // B's.
            val existingDialog = fm.findFragmentByTag(TAG) as PaymentOfferSirmDialog?
            if (existingDialog == null) {
                PaymentOfferSirmDialog.newInstance(productId).show(fm, TAG)
                return@observeOnLifeCycle
            }

            val alreadyShowingProduct = existingDialog.arguments?.getString(PaymentOfferSirmDialog.ARG_PRODUCT_ID)
            if (alreadyShowingProduct != productId) {
                // Allowing state loss lets the old dialog be removed even after state has been
                // saved.
                existingDialog.dismissAllowingStateLoss()
                PaymentOfferSirmDialog.newInstance(productId).show(fm, TAG)
            }
        }
    }

    /**
     * The purchasable product that carries a single-item recharge offer, if one does.
     */
    private fun List<PaymentProduct>.shouldCurrentlyShowOffer(): Option<String> =
        firstOrNull { it.purchasable && it.offer?.singleItemRechargeMenu != null }?.id.toOption()

    companion object {
        private const val TAG = "fragment:payment-offer-sirm"
    }
}
