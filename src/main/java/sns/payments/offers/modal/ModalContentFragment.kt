/*
 * Shows an offer's modal content by injecting the modal view model through the payment offer
 * component and inflating the modal layout, with the rest handled by OfferContentFragment.
 */
package sns.payments.offers.modal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import sns.payments.offers.content.OfferContentFragment
import sns.payments.offers.content.OfferContentViewModel
import sns.payments.offers.getPaymentOfferComponent

internal class ModalContentFragment : OfferContentFragment() {

    @ViewModel
    lateinit var modalViewModel: ModalContentViewModel

    /**
     * Reading this before onAttach injects it throws, because modalViewModel is lateinit.
     */
    override fun getViewModel(): OfferContentViewModel = modalViewModel

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so modalViewModel is assigned before any
        // base-class code that calls getViewModel.
        context.getPaymentOfferComponent()
            .modalContentFactory()
            .create(this)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.sns_payment_offer_modal_content, container, false)
    }

    companion object
}
