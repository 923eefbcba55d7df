/*
 * Declares what the Google recharge feature exposes: use cases, injectors, the view-model factory,
 * the router and the purchase-flow fragment factory. It also holds nested declarations for
 * activity and view-model scopes. ProvideModule carries the concrete bindings, which turn
 * EconomyManager formatting, a string resource and fragment creation into the interfaces the
 * payments code consumes.
 */
package sns.payments.google.recharge

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.economy.RechargeMenuSource
import sns.economy.currency.CurrencyFormatter
import sns.economy.currency.CurrencyNameProvider
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.google.recharge.internal.GoogleRechargeScope
import sns.payments.google.recharge.usecase.PurchaseRecoveryUseCase
import sns.payments.purchase.PurchaseFlowCallback
import sns.payments.purchase.PurchaseFlowFragmentFactory

@GoogleRechargeScope
internal abstract class GoogleRechargeComponent {

    abstract fun getPurchaseRecoveryUseCase(): PurchaseRecoveryUseCase

    abstract fun getProductUpdatesUseCase(): PaymentProductUpdatesUseCase

    abstract fun fragmentInjector(): FragmentInjector

    abstract fun paymentsFactory(): GooglePaymentsInjector

    abstract fun getViewModelFactory(): RechargeViewModelFactory

    abstract fun getPurchaseFlowRouter(): PurchaseFlowRouter

    abstract fun getPurchaseFlowFragmentFactory(): PurchaseFlowFragmentFactory

    abstract fun activityComponentFactory(): ActivityComponent.Factory

    interface Builder

    interface ActivityComponent {
        interface Factory
    }

    interface ActivityBinds

    object ActivityProvides

    object ProvideModule {
        /**
         * Amounts are in cents, so formatting is left to EconomyManager.formatToCurrency.
         */
        fun providesCurrencyFormatter(economy: EconomyManager): CurrencyFormatter =
            object : CurrencyFormatter {
                override fun format(cents: Long): String = economy.formatToCurrency(cents)
            }

        /**
         * The name is looked up from the given string resource each time it is asked for, so it
         * follows the context's locale.
         */
        fun providesCurrencyName(resource: Int): CurrencyNameProvider =
            object : CurrencyNameProvider {
                override fun getCurrencyName(context: Context): String {
                    return context.getString(resource)
                }
            }

        fun providesPurchaseFlowFragment(): PurchaseFlowFragmentFactory =
            object : PurchaseFlowFragmentFactory {
                override fun <T> createFragment(source: RechargeMenuSource): T
                        where T : Fragment, T : PurchaseFlowCallback {
                    val args = Bundle().apply {
                        // The fragment can read the source back under "arg_source", which requires
                        // RechargeMenuSource to be Serializable.
                        putSerializable("arg_source", source)
                    }
                    val fragment = GooglePurchaseFlowFragment().apply {
                        arguments = args
                    } as T
                    return fragment
                }
            }
    }

    abstract class BindsModule

    abstract class GoogleRechargeViewModelComponent {
        interface Factory

        object Module
    }

    companion object
}
