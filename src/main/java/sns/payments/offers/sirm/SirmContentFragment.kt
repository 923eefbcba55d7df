/*
 * Supplies the single-item recharge offer's content screen: it injects its own
 * SirmContentViewModel on attach, inflates the sirm layout and hands that view model to
 * OfferContentFragment through getViewModel.
 */
package sns.payments.offers.sirm

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import sns.payments.offers.getPaymentOfferComponent
import sns.payments.offers.content.OfferContentFragment
import sns.payments.offers.content.OfferContentViewModel

internal class SirmContentFragment : OfferContentFragment() {

    @ViewModel internal lateinit var sirmViewModel: SirmContentViewModel

    override fun onAttach(context: Context) {
        // Injected before super.onAttach so sirmViewModel is set before the base class's attach
        // logic runs.
        context.getPaymentOfferComponent()
                .sirmContentFactory()
                .create(this)
                .inject(this)

        super.onAttach(context)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.sns_payment_offer_sirm_content, container, false)

    /**
     * sirmViewModel is lateinit, so calling this before onAttach throws.
     */
    override fun getViewModel(): OfferContentViewModel = sirmViewModel

    companion object
}
