/*
 * A dialog that hosts the offer modal content for one product id. It inflates a container and adds
 * a ModalContentFragment carrying the same id. When its view is torn down it posts an empty status
 * result, which the trigger fragment forwards to its own parent.
 */
package sns.payments.offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.meetme.util.androidx.fragment.addChildFragmentIfAbsent
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsThemedDialogFragment
import sns.payments.offers.modal.ModalContentFragment

class PaymentOfferModalDialog : SnsThemedDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate so the listener also sees child fragments restored from
        // saved state; false limits it to direct children.
        childFragmentManager.registerFragmentLifecycleCallbacks(ModalDialogFragmentListener(this), false)
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Sns_PaymentOffers_Dialog_Theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.sns_payment_offer_fragment_container,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, including a configuration change, so the status can be
        // posted more than once per product.
        setFragmentResult(PaymentOfferModalTriggerFragment.KEY_STATUS, Bundle.EMPTY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addChildFragmentIfAbsent(R.id.sns_fragment_container) {
            // The !! throws if the dialog was created without the product id argument that
            // newInstance sets.
            val productId = requireArguments().getString("args:product_id")!!
            ModalContentFragment()
                .apply { arguments = bundleOf("args:product_id" to productId) }
        }
    }

    companion object {

        fun newInstance(productId: String): PaymentOfferModalDialog {
            return PaymentOfferModalDialog()
                .apply { arguments = bundleOf("args:product_id" to productId) }
        }
    }
}
