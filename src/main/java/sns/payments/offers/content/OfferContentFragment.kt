/*
 * Shows a promotional offer screen and sends its purchase through a child purchase-flow fragment.
 * A subclass supplies the view model. onViewCreated first finds or adds the purchase-flow child,
 * then binds each view-model LiveData to a view for the view's lifetime. The purchase button keeps
 * the latest promoted product and passes it to the child's selectProduct on click, and the back
 * button cancels through the same child. Purchase states coming back from the child become toasts,
 * and success or dismissal is reported to the optional Callback.
 */
package sns.payments.offers.content

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.meetme.util.androidx.fragment.findOrAddChildFragment
import com.squareup.phrase.Phrase
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.economy.RechargeMenuSource
import io.wondrous.sns.economy.formatCurrencyAmount
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment
import io.wondrous.sns.util.extensions.setTextOrHide
import java.text.NumberFormat
import java.util.Locale
import sns.payments.offers.formatter.OfferRemainingTimeFormatter
import sns.payments.offers.internal.CenteredImageSpan
import sns.payments.purchase.PurchaseFlowCallback
import sns.payments.purchase.PurchaseFlowFragmentFactory
import sns.payments.purchase.PurchaseState

/**
 * Subclasses must implement getViewModel and set imageLoader, purchaseFlowFactory and
 * rechargeMenuSource before onViewCreated runs, because that method reads all three lateinit
 * fields.
 */
@Suppress("LeakingThis")
internal abstract class OfferContentFragment : SnsMaterialFragment() {

    companion object

    /**
     * Receives onPurchaseComplete after the success toast has been shown, and onDismiss for each
     * dismissal emitted by the purchase flow.
     */
    interface Callback {
        fun onPurchaseComplete()
        fun onDismiss()
    }

    /**
     * Nullable, so success and dismissal events that arrive while it is unset are dropped.
     */
    var callback: Callback? = null

    @JvmField
    internal var theme: SnsTheme? = null

    internal lateinit var imageLoader: ImageLoader

    internal lateinit var purchaseFlowFactory: PurchaseFlowFragmentFactory

    internal lateinit var rechargeMenuSource: RechargeMenuSource

    abstract fun getViewModel(): OfferContentViewModel

    /**
     * Captures the default locale when the fragment is constructed and is shared by the base-price
     * and exchange-amount formatting.
     */
    private val currencyFormat = NumberFormat.getNumberInstance(Locale.getDefault())

    /**
     * Lazy because requireContext throws before the fragment is attached. The resulting spannable
     * is the placeholder text "icon" covered by a tinted timer image span, which is later inserted
     * into the claim button's second line.
     */
    private val timerIcon = lazy {
        val icon = CenteredImageSpan(requireContext(), R.drawable.sns_ic_timer_12dp)
        icon.tinted = true
        SpannableStringBuilder().apply { append("icon", icon, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
    }

    /**
     * Set only in onViewCreated, so reading purchaseFlowCallback before that point casts null to a
     * non-null type and throws. It also throws if the factory's fragment does not implement
     * PurchaseFlowCallback.
     */
    private var purchaseFlowFragment: Fragment? = null
    protected val purchaseFlowCallback: PurchaseFlowCallback
        get() = purchaseFlowFragment as PurchaseFlowCallback

    override fun getSnsTheme() = theme

    /**
     * Final, so every subclass gets the purchase-flow setup, which all later bindings depend on.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag lookup reuses a child fragment that was restored after recreation rather than
        // adding a second one. The factory runs only when no fragment with that tag exists.
        purchaseFlowFragment =
            findOrAddChildFragment("sns-promo-content-purchase-flow", false) {
                purchaseFlowFactory.createFragment(rechargeMenuSource)
            }

        val viewModel = getViewModel()

        // The icon and background views are optional in the layout, and their URLs are observed
        // only when the view is present.
        view.findViewById<ImageView>(R.id.sns_icon)?.let { iconView ->
            LiveDataUtils.observe(viewModel.iconUrl, viewLifecycleOwner) { imageLoader.loadImage(iconView, it.orNull()) }
        }

        view.findViewById<ImageView>(R.id.sns_promo_background)?.let { background ->
            LiveDataUtils.observe(viewModel.imageUrl, viewLifecycleOwner) { imageLoader.loadImage(background, it.orNull()) }
        }

        val upsellView: TextView = view.findViewById(R.id.sns_upsell)
        LiveDataUtils.observe(viewModel.upsellText, viewLifecycleOwner) { upsellView.setTextOrHide(it.orNull()) }

        val promoTitle: TextView = view.findViewById(R.id.sns_title)
        LiveDataUtils.observe(viewModel.titleText, viewLifecycleOwner) { title -> promoTitle.text = title }

        val baseAmountView: TextView = view.findViewById(R.id.sns_offer_base_amount)
        // Shows the base price struck through, and hides the view when the Optional is empty.
        LiveDataUtils.observe(viewModel.priceWithCurrency, viewLifecycleOwner) { baseAmount ->
            val amountText = baseAmount.orNull()?.let {
                val currencyAmount = it.first
                val exchangeRate = it.second
                val base = currencyAmount.formatCurrencyAmount(currencyFormat, requireContext(), exchangeRate)
                SpannableStringBuilder().apply {
                    append(base, StrikethroughSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            baseAmountView.setTextOrHide(amountText)
        }

        val exchangeAmount: TextView = view.findViewById(R.id.sns_exchange_amount)
        LiveDataUtils.observe(viewModel.currencyAndResource, viewLifecycleOwner) { value ->
            val currencyAmount = value.first
            val exchangeRate = value.second

            exchangeAmount.text = currencyAmount.formatCurrencyAmount(currencyFormat, requireContext(), exchangeRate)
        }

        val totalAmount: TextView = view.findViewById(R.id.sns_purchase_amount)
        LiveDataUtils.observe(viewModel.humanReadableCost, viewLifecycleOwner) { value ->
            totalAmount.text = value
        }

        view.findViewById<ImageView>(R.id.sns_back).setOnClickListener { purchaseFlowCallback.cancel() }

        val remainingTimeFormat = OfferRemainingTimeFormatter(requireContext())

        val purchaseButton: Button = view.findViewById(R.id.sns_purchase)
        // The listener stores the product and the lambda only forwards it, so clicks made before
        // promotedProduct first emits do nothing.
        val clickListener = OnPurchaseClickListener { purchaseFlowCallback.selectProduct(it) }
        purchaseButton.setOnClickListener(clickListener)

        LiveDataUtils.observe(viewModel.promotedProduct, viewLifecycleOwner) { clickListener.selectedProduct = it }

        // With no remaining time, the claim text is used unchanged and the enabled state is left
        // as it was. Otherwise a second line, scaled to 68% and holding the timer icon and the
        // formatted time, is joined under the text. For example, millis 999 disables the button
        // and 1000 enables it.
        LiveDataUtils.observe(viewModel.claimText, viewLifecycleOwner) { (text, millis) ->
            if (millis == null) {
                purchaseButton.text = text
            } else {
                val remainingTime = remainingTimeFormat.formatRemainingTime(millis)
                val line2 = SpannableStringBuilder().apply { 
                    append(Phrase.from(requireContext(), R.string.sns_payment_offer_claim_button_line2)
                        .put("icon", timerIcon.value)
                        .put("time", remainingTime)
                        .format(), 
                        RelativeSizeSpan(0.68f), 
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                val line1 = text
                
                val buttonText = Phrase.from(requireContext(), R.string.sns_payment_offer_two_lines_text)
                    .put("line_one", line1)
                    .put("line_two", line2)
                    .format()
                    
                purchaseButton.text = buttonText

                // the offer can only be claimed while at least one second remains
                purchaseButton.isEnabled = millis >= 1000
            }
        }

        // On success, the state's message wins; otherwise a default text naming the currency is
        // shown, and only then is the callback told.
        LiveDataUtils.observe(purchaseFlowCallback.observeState(), viewLifecycleOwner) { state ->
            when (state) {
                is PurchaseState.Success -> {
                    showToast(text = state.message ?: getString(R.string.sns_app_currency_purchase_complete,
                        purchaseFlowCallback.getCurrencyName()))
                    callback?.onPurchaseComplete()
                }
                is PurchaseState.Failed -> {
                    showToast(text = state.message ?: getString(R.string.sns_error_unexpected))
                }
                is PurchaseState.Cancelled -> state.message?.let {
                    showToast(text = it)
                }
            }
        }

        LiveDataUtils.observe(purchaseFlowCallback.observeDismissals(), viewLifecycleOwner) {
            callback?.onDismiss()
        }
    }

    private fun showToast(text: CharSequence) = Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()

    /**
     * Holds the most recent product so each click submits whatever the view model last promoted,
     * and ignores clicks while none is set.
     */
    class OnPurchaseClickListener(private val selectionHandler: (product: PaymentProduct) -> Unit) : View.OnClickListener {
        var selectedProduct: PaymentProduct? = null

        override fun onClick(v: View) {
            val product = selectedProduct ?: return
            selectionHandler(product)
        }
    }
}
