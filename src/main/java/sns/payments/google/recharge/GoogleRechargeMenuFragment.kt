/*
 * Recharge menu screen that gets its dependencies injected from the recharge component on attach
 * and opens the Google purchase flow for its menu source.
 */
package sns.payments.google.recharge

import android.content.Context

import androidx.fragment.app.Fragment

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.theme.SnsTheme

import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.purchase.PurchaseFlowFragmentFactory
import sns.payments.recharge.RechargeFlowFragmentAbs

internal class GoogleRechargeMenuFragment : RechargeFlowFragmentAbs() {

    override lateinit var imageLoader: ImageLoader

    lateinit var rechargeMenuTheme: SnsTheme

    lateinit var rechargeMenuSource: RechargeMenuSource

    lateinit var purchaseFlowFactory: PurchaseFlowFragmentFactory

    lateinit var paymentProductUpdatesUseCase: PaymentProductUpdatesUseCase

    override fun onAttach(context: Context) {
        // Injection must run first so rechargeMenuTheme is set before it is copied into
        // rechargeTheme, and both happen before the base class attaches.
        context.getGoogleRechargeComponent().getViewModelFactory().create(this).inject(this)
        rechargeTheme = rechargeMenuTheme
        super.onAttach(context)
    }

    override fun createPurchaseFlowFragment(): Fragment {
        return purchaseFlowFactory.createFragment<GooglePurchaseFlowFragment>(rechargeMenuSource)
    }

    /**
     * The product list shown comes straight from the injected update use case.
     */
    override fun observeProducts() = paymentProductUpdatesUseCase.products

    companion object
}
