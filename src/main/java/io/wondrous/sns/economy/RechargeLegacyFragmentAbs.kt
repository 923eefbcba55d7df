/*
 * Base fragment for the legacy recharge menu. It inflates a fixed layout, binds the header,
 * special-offer and terms views, and leaves purchaseProduct, currencyName and imageLoader to
 * subclasses. Optional collaborators are supplied before the view exists: attachVipProgressPanel
 * stores a panel provider and viewModel is assigned as a field, and both are read only in
 * onViewCreated. The root view's height follows the parent's gift menu container, and a plugin
 * registered for the view's lifetime closes the menu after offer purchases. The terms line
 * combines plugin-supplied or resource text with a view-model link, and link clicks go to open-URL
 * plugins.
 */
package io.wondrous.sns.economy

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jakewharton.rxbinding3.view.layoutChanges
import com.meetme.util.android.DialogUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.squareup.phrase.Phrase
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.recharge.RechargeCustomPanelView
import io.wondrous.sns.ui.views.SnsSpecialOfferView
import io.wondrous.sns.util.SpanEntry
import io.wondrous.sns.vipprogress.panel.RechargeVipProgressPanel
import java.util.ArrayDeque
import sns.payments.offers.PaymentOffersListener
import sns.plugins.forEachExtension
import sns.plugins.getSnsPluginRegistry
import sns.plugins.internal.SnsPluginBuilder
import sns.plugins.registerPluginForLifecycle

abstract class RechargeLegacyFragmentAbs : RechargeBaseFragment(), RechargeCustomPanelView {

    companion object {
        const val DEFAULT_CODE = 0
    }


    lateinit var titleView: TextView

    lateinit var backButton: ImageView

    lateinit var currencyCountView: TextView

    lateinit var specialOfferView: SnsSpecialOfferView

    lateinit var productsContainer: View

    lateinit var termsOfServiceView: TextView

    /**
     * Set by attachVipProgressPanel and used once in onViewCreated, so a provider attached after
     * the view is created is never placed in the panel container.
     */
    private var panelProvider: RechargeCustomPanelView.Provider? = null

    /**
     * Must be assigned before onViewCreated runs. If it is still null, the whole terms-of-service
     * setup is skipped and the terms view keeps its layout defaults.
     */
    @JvmField
    var viewModel: RechargeTosViewModel? = null

    abstract fun purchaseProduct(product: PaymentProduct)

    abstract val currencyName: String

    abstract val imageLoader: ImageLoader

    final override fun attachVipProgressPanel(panelProvider: RechargeVipProgressPanel) {
        this.panelProvider = panelProvider
    }

    /**
     * Final so every subclass uses this layout, whose ids the lookups in onViewCreated depend on.
     */
    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        productsContainer = view.findViewById<View>(R.id.sns_products_container)
        currencyCountView = view.findViewById(R.id.sns_recharge_currency_count)
        titleView = view.findViewById(R.id.sns_recharge_title)
        backButton = view.findViewById(R.id.sns_recharge_back_btn)
        specialOfferView = view.findViewById(R.id.sns_special_offer)
        specialOfferView.listener = object : SnsSpecialOfferView.Listener {
            override fun onViewShown(duration: Int) = notifyOfferVisibility()
            override fun onViewDismissed(duration: Int) = notifyOfferVisibility()
            override fun onViewDismissedTemporarily() = notifyOfferVisibility()
        }
        // The title and the back button both close the menu with dismissAllowingStateLoss, so a
        // click after state is saved does not throw.
        titleView.setOnClickListener({ v: View -> dismissAllowingStateLoss() })
        backButton.setOnClickListener({ v: View -> dismissAllowingStateLoss() })
        termsOfServiceView = view.findViewById(R.id.sns_terms_of_service)

        panelProvider?.also { panelProvider ->
            val panelContainer: ViewGroup = view.findViewById(R.id.sns_recharge_custom_panel_container)
            panelProvider.attachTo(panelContainer, childFragmentManager)
        }

        // Follow the height of the parent's gift menu container
        val parentFragment = parentFragment
        // The parent fragment and its gift container are optional. Without them the view keeps the
        // height given by the layout.
        if (parentFragment != null && parentFragment.view != null) {
            val rootLayout = parentFragment.view!!
            val giftFrame: View? = rootLayout.findViewById(R.id.sns_gift_menu_container)
            if (giftFrame != null) {
                val padding = giftFrame.layoutChanges()
                    .map { giftFrame.height }
                    .distinctUntilChanged()
                // The cast below requires the parent to be a ConstraintLayout. A positive height
                // that arrives while this view is still 0 tall becomes a fixed height; every other
                // value only caps matchConstraintMaxHeight. For example, gift frame 600 with view
                // height 0 gives params.height = 600, and a later 500 sets the max height to 500.
                // distinctUntilChanged skips layout passes that leave the height unchanged.
                LiveDataUtils.observeObservable(padding, viewLifecycleOwner) { value: Int ->
                    val currentParams: ViewGroup.LayoutParams? = view.getLayoutParams()
                    val params: ConstraintLayout.LayoutParams = currentParams as ConstraintLayout.LayoutParams
                    if (value > 0 && view.getHeight() == 0) {
                        params.height = value
                    } else {
                        params.matchConstraintMaxHeight = value
                    }
                    view.setLayoutParams(params)
                }
            }
        }

        // Take focus so key events reach the key listener
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.setOnKeyListener(RechargeKeyListener(this))

        // Only purchases whose source is PAYMENT_OFFER_SIRM close the menu; purchases from any
        // other source leave it open.
        val paymentOffersListener = object : PaymentOffersListener {
            override fun onPurchaseSucceeded(source: RechargeMenuSource) {
                if (source == RechargeMenuSource.PAYMENT_OFFER_SIRM) {
                    dismissAllowingStateLoss()
                }
            }
        }

        val builder = SnsPluginBuilder()
        builder.registerExtension(PaymentOffersListener.Descriptor.instance, paymentOffersListener)
        val plugin = builder.build()
        // Tied to viewLifecycleOwner, so the listener exists only while this view does.
        requireContext().registerPluginForLifecycle(plugin, viewLifecycleOwner)

        viewModel?.let {

            val registry = requireContext().getSnsPluginRegistry()
            // The first registered text extension wins. Without one, both strings come from
            // resources; with one, both come from that extension.
            val tosTextExtension = registry.collectExtensions(RechargeMenuTosTextExtension.Descriptor).firstOrNull()
            val tosText = tosTextExtension?.let {
                it.getTermsText()
            } ?: getString(R.string.sns_recharge_menu_terms_of_service)
            val tosLinkText = tosTextExtension?.getTermsLinkText() ?: getString(R.string.sns_recharge_menu_terms_of_service_link_text)

            // Here `it` is the view model. Clicks are pushed into its tosClicked subject, and the
            // URL to open comes back through tosLinkOnClick below.
            termsOfServiceView.setOnClickListener { _ -> it.tosClicked.onNext(Unit) }
            // Terms are shown only while recharge is enabled; otherwise the view is GONE and takes
            // no space.
            LiveDataUtils.observeObservable(
                it.rechargeEnabled, viewLifecycleOwner
            ) { enabled ->
                termsOfServiceView.visibility = if (enabled) View.VISIBLE else View.GONE
            }
            LiveDataUtils.observeObservable(it.tosLink, viewLifecycleOwner) { link: String ->
                val bold = SpannableStringBuilder()

                // The builder is empty here, so the one queued span starts at 0. It is popped
                // straight away, which leaves the stack empty before the loop. For link text
                // "Terms" (5 chars) the span covers [0, 5).
                val spanStack = ArrayDeque<SpanEntry>()
                val span = UrlSpanNoUnderline(link)
                spanStack.addLast(SpanEntry(bold.length, span))
                bold.append(tosLinkText.toString())
                val boldSpan = spanStack.removeLast()
                bold.setSpan(boldSpan.span, boldSpan.start, bold.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                while (!spanStack.isEmpty()) {
                    val breakItem = spanStack.removeLast()
                    bold.setSpan(breakItem.span, breakItem.start, bold.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                // tosText must contain both the {currency_name} and {link} placeholders, since
                // Phrase rejects a put key that is missing from the pattern.
                val formatter = Phrase.from(tosText)
                formatter.put("currency_name", currencyName)
                formatter.put("link", bold)
                termsOfServiceView.text = formatter.format()
            }

            // Here `it` is the emitted URL. It is passed to every registered open-URL extension,
            // and nothing happens if none are registered.
            LiveDataUtils.observeObservable(it.tosLinkOnClick, viewLifecycleOwner) {
                registry.forEachExtension(RechargeMenuOpenUrlExtension.Descriptor) { extension ->
                    extension.openUrl(it)
                }
            }
        }
    }

    /**
     * Reports true only for VISIBLE; INVISIBLE and GONE both report false. With no
     * PurchaseFlowListener callback found, nothing is notified.
     */
    fun notifyOfferVisibility() {
        val listener = DialogUtils.findCallback(this, PurchaseFlowListener::class.java)
        listener?.onOfferVisibilityChanged(specialOfferView.visibility == View.VISIBLE)
    }

    class UrlSpanNoUnderline : URLSpan {

        constructor(text: String) : super(text)

        /**
         * The super call applies the usual link styling first; only the underline is then turned
         * off.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
