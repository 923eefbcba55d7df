/*
 * Hosts the recharge screen: one tab per payment screen from the view model's live list, each tab
 * swapping its own child fragment into the container, a continue button that passes clicks to
 * whichever child is shown, and a balance label. The chosen payment type is read from arguments,
 * saved state or a stored preference and put into the view model before the tabs are built. It is
 * copied back from the selected tab in onPause and written to the preference in onStop. onAttach
 * must set up both view models before any later lifecycle callback reads them.
 */
package io.wondrous.sns.payments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.google.android.material.tabs.TabLayout
import com.meetme.util.androidx.lifecycle.toViewModelFactory
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.Product
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.economy.EconomyViewModel
import io.wondrous.sns.economy.PurchaseFlowListener
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.fragment.SnsFragment
import io.wondrous.sns.payments.prefs.LastSelectedPaymentTypePreference
import javax.inject.Provider

class RechargeAccountFragment : SnsFragment(), ProductSelectedCallback, PurchaseFlowListener {

    /**
     * Records each child fragment created by the tab listener, keyed by its screen's payment type,
     * in insertion order.
     */
    private val fragmentsByType = LinkedHashMap<PaymentType, Fragment>()
    /**
     * Drives the child fragment container: each selection sets up the continue button, then shows
     * that screen's fragment with the screen name as its tag.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            val paymentScreen = (tab.tag as PaymentScreen)

            // A titleRes of -1 marks a screen with no continue action, so the button is hidden;
            // otherwise titleRes is a format string filled with the summaryRes text.
            if (paymentScreen.titleRes == -1) {
                continueButton.visibility = View.GONE
            } else {
                continueButton.text = getString(paymentScreen.titleRes, getString(paymentScreen.summaryRes))
                continueButton.visibility = View.VISIBLE
            }

            val tag = paymentScreen.name
            val fragment1 = childFragmentManager.findFragmentByTag(tag)
            // A fragment already attached under this tag is reused; only when none exists is a new
            // one taken from the screen and recorded in fragmentsByType.
            val fragmentToShow = fragment1
                    ?: paymentScreen.fragment.also { fragmentsByType[paymentScreen.type()] = it }

            childFragmentManager.commit {
                replace(R.id.sns_recharge_fragment_container, fragmentToShow, tag)
            }
        }

        // Reselecting repeats the whole selection, running replace again with the fragment found
        // by its tag.
        override fun onTabReselected(tab: TabLayout.Tab) {
            onTabSelected(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }
    }

    @ViewModel
    internal lateinit var rechargeAccountViewModel: RechargeAccountViewModel
    @ViewModel
    internal lateinit var economyViewModel: EconomyViewModel

    internal lateinit var tabLayout: TabLayout
    internal lateinit var continueButton: Button
    internal lateinit var credits: TextView
    internal lateinit var selectedProductId: String
    internal lateinit var snsAppSpecifics: SnsAppSpecifics
    internal lateinit var paymentScreenFactory: PaymentScreen.Factory
    internal lateinit var economyManager: EconomyManager

    override fun onProductSelected(product: PaymentProduct) {
        selectedProductId = product.id
    }

    /**
     * Every product is shown.
     */
    override fun shouldShowProduct(product: Product): Boolean {
        return true
    }

    /**
     * Ends the screen and returns RESULT_OK to the calling activity.
     */
    override fun onPurchaseComplete(success: Boolean) {
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun onAttach(context: Context) {
        // Injects dependencies and view models from the fragment component
        val fragmentComponent = buildFragmentComponent()
        val appComponent = fragmentComponent.appComponent
        val appSpecifics = appComponent.get(SnsAppSpecifics::class.java)
        val configRepository = appComponent.get(ConfigRepository::class.java)
        // The Provider runs only when the ViewModelProvider scoped to fragmentComponent.fragment
        // has no stored RechargeAccountViewModel; otherwise that stored instance, with its
        // selectedPaymentType, is returned.
        val viewModelProvider = Provider {
            RechargeAccountViewModel(
                configRepository,
                LastSelectedPaymentTypePreference(PreferenceManager.getDefaultSharedPreferences(context)),
                appSpecifics
            )
        }
        snsAppSpecifics = appSpecifics
        paymentScreenFactory = DefaultPaymentScreenFactory()
        rechargeAccountViewModel = ViewModelProvider(fragmentComponent.fragment, viewModelProvider.toViewModelFactory())
                .get(RechargeAccountViewModel::class.java)
        val manager = appSpecifics.chatState
        val economyProvider = Provider {
            EconomyViewModel(appComponent.get(SnsHostEconomy::class.java), manager, configRepository)
        }
        economyViewModel = ViewModelProvider(fragmentComponent.fragment, economyProvider.toViewModelFactory())
                .get(EconomyViewModel::class.java)
        economyManager = manager

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.sns_recharge_tabbed_fragment, container, false)
    }

    override fun onPause() {
        super.onPause()
        // selectedTabPosition is -1 while no tab is selected, for example before the first config
        // arrives, and in that case the view model keeps its earlier value.
        if (tabLayout.selectedTabPosition > -1) {
            rechargeAccountViewModel.selectedPaymentType = (tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as PaymentScreen).type()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.apply {
            // These keys are read back in onViewCreated, where arguments still take priority over
            // the saved tab.
            putSerializable("stateCurrentTab", rechargeAccountViewModel.selectedPaymentType)
            putString("stateSelectedProduct", selectedProductId)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        rechargeAccountViewModel.apply {
            // Only the enum name is stored; onViewCreated maps it back by name lookup, so a name
            // not among the PaymentType values gives null.
            selectedPaymentType?.let { lastSelectedPaymentTypePreference.set(it.name) }
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val source = arguments?.getSerializable("RechargeMenuSource") as RechargeMenuSource

        selectedProductId = savedInstanceState?.getString("stateSelectedProduct") ?: ""

        tabLayout = view.findViewById(R.id.sns_tabbed_recharge_tab_layout)
        continueButton = view.findViewById(R.id.sns_recharge_continue)
        // If the shown child is not a View.OnClickListener, or the container is empty, the click
        // does nothing.
        continueButton.setOnClickListener { button ->
            // the payment screen currently shown handles the continue action
            (childFragmentManager.findFragmentById(R.id.sns_recharge_fragment_container) as? View.OnClickListener)?.onClick(button)
        }
        view.findViewById<Toolbar>(R.id.sns_tabbed_recharge_toolbar).apply {
            setNavigationOnClickListener { requireActivity().finish() }
        }

        credits = view.findViewById(R.id.sns_tabbed_recharge_currency_count)

        // Priority is arguments, then saved state, then the stored preference; for example, with
        // no argument and a saved tab of X the result is X, and the preference is not read.
        var currentSelectedItem =
                arguments?.getSerializable("SelectedPaymentType") as PaymentType?
                        ?: savedInstanceState?.getSerializable("stateCurrentTab") as PaymentType?

        rechargeAccountViewModel.apply {
            currentSelectedItem = currentSelectedItem ?: with(lastSelectedPaymentTypePreference) {
                val value = get()
                value?.let { savedValue -> PaymentType.values().firstOrNull { it.name == savedValue } }
            }
            // Set before the observer below fires, so the tab for this type is added as the
            // selected one.
            selectedPaymentType = currentSelectedItem
        }

        rechargeAccountViewModel.defaultPaymentTypeLiveData.observe(viewLifecycleOwner, Observer { paymentTypes ->
            // one tab per payment screen, the selected payment type preselected
            tabLayout.removeOnTabSelectedListener(tabSelectedListener)
            tabLayout.removeAllTabs()
            tabLayout.addOnTabSelectedListener(tabSelectedListener)

            // Types for which the factory returns null get no tab.
            paymentTypes
                    .mapNotNull(paymentScreenFactory::createScreen)
                    .forEach { paymentScreen ->
                        tabLayout.addTab(tabLayout.newTab().apply {
                            setText(paymentScreen.summaryRes)
                            tag = paymentScreen
                        }, paymentScreen.type() == rechargeAccountViewModel.selectedPaymentType)
                    }

            // addTab with an explicit false never auto-selects, so when no type matched, for
            // example when selectedPaymentType is null, the first tab is selected and its fragment
            // shown; with zero tabs getTabAt(0) is null and nothing happens.
            if (tabLayout.selectedTabPosition == -1) {
                tabLayout.getTabAt(0)?.select()
            }
        })

        // A null balance leaves the previous text; a value replaces it and clears any compound
        // drawables on the label.
        economyViewModel.balanceLiveData.observe(viewLifecycleOwner, Observer { balance ->
            balance?.let {
                credits.text = it
                credits.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        })
    }

    companion object
}
