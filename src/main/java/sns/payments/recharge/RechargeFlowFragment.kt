/*
 * Concrete recharge menu that gets its dependencies from the service locator during attach and
 * reads its menu source from the fragment arguments. It gives the base class a purchase-flow child
 * and a product stream, both built for that source. Every lateinit field here is set in onAttach,
 * so none can be read before the fragment is attached.
 */
package sns.payments.recharge

import android.content.Context
import androidx.fragment.app.Fragment
import com.meetme.util.android.os.getDataArg
import io.reactivex.Observable
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.theme.SnsTheme
import javax.inject.Inject
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.google.recharge.GooglePurchaseFlowFragment
import sns.payments.purchase.PurchaseFlowFragmentFactory

internal class RechargeFlowFragment : RechargeFlowFragmentAbs() {

    @Inject
    override lateinit var imageLoader: ImageLoader

    @Inject
    internal lateinit var rechargeMenuTheme: SnsTheme

    @Inject
    internal lateinit var purchaseFlowFactory: PurchaseFlowFragmentFactory

    @Inject
    internal lateinit var productUpdatesFactory: PaymentProductUpdatesUseCase.Factory

    internal lateinit var rechargeMenuSource: RechargeMenuSource

    internal lateinit var productUpdates: PaymentProductUpdatesUseCase

    override fun onAttach(context: Context) {
        // Injection runs first so the injected lateinit fields below are set before they are read;
        // the chain goes from the locator's component to the fragment factory to a per-fragment
        // injector.
        AndroidServiceLocator.requireFrom(context)
            .get(RechargeFlowComponent::class.java)
            .buildComponent()
            .create(this)
            .inject(this)

        rechargeTheme = rechargeMenuTheme
        // The menu source is passed in through the fragment arguments
        rechargeMenuSource = requireArguments().getDataArg()
        // Depends on rechargeMenuSource, so it must follow the argument read.
        productUpdates = productUpdatesFactory.create(rechargeMenuSource)
        // The superclass attach runs only after all fields here are assigned.
        super.onAttach(context)
    }

    override fun createPurchaseFlowFragment(): Fragment {
        // Asks the injected factory for the Google purchase-flow fragment for the current menu
        // source.
        return purchaseFlowFactory.createFragment<GooglePurchaseFlowFragment>(rechargeMenuSource)
    }

    override fun observeProducts(): Observable<Resource<List<PaymentProduct>>> {
        // Supplies the base class with the product stream built in onAttach for this source.
        return productUpdates.products
    }

    companion object
}
