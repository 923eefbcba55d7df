/*
 * Shows the in-stream offer icon with its countdown, and opens the offer modal when it is tapped.
 * onAttach builds the injection component and fills the fields. onViewCreated then subscribes to
 * the view model's state. Any state toggles the whole view, and Show states feed the icon image
 * and the remaining-time text. A click is pushed into the view model's subject, and
 * modalProductIds answers with the product id, which is opened in a dialog.
 */
package sns.payments.offers.icon

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialFragment

import javax.inject.Inject

import sns.live.view.SideMenuView
import sns.payments.offers.PaymentOfferModalDialog
import sns.payments.offers.formatter.OfferRemainingTimeFormatter
import sns.payments.offers.getPaymentOfferComponent

class InStreamIconFragment : SnsMaterialFragment() {

    @Inject
    @field:ViewModel
    lateinit var viewModel: InStreamIconViewModel

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    @JvmField
    var theme: SnsTheme? = null

    override fun getSnsTheme(): SnsTheme? {
        return theme
    }

    override fun onAttach(context: Context) {
        // Injection comes first, because viewModel, imageLoader and theme are only read after this
        // point in the lifecycle.
        context.getPaymentOfferComponent().inStreamIconComponentFactory().create(this).inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sns_payment_offer_icon_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageView = view.findViewById<SideMenuView>(R.id.sns_offers_side_menu_item)

        // Setting isVisible to false sets the view to GONE, so Hide removes the icon from the
        // layout.
        LiveDataUtils.observe(viewModel.state, viewLifecycleOwner) {
            view.isVisible = it is InStreamIconViewModel.State.Show
        }

        // The image and text observers share one upstream subscription. replay(1) hands the last
        // Show to whichever of them subscribes second.
        val stateObservable = viewModel.state.ofType(InStreamIconViewModel.State.Show::class.java).replay(1).refCount()

        // State emits a new Show every second as expiresIn changes, so distinctUntilChanged stops
        // the same URL from being reloaded on each tick.
        LiveDataUtils.observe(
            stateObservable.map(InStreamIconViewModel.State.Show::imageUrl)
                .distinctUntilChanged(),
            viewLifecycleOwner
        ) {
            imageLoader.loadImage(imageView.image, it)
        }

        val remainingTimeFormatter = OfferRemainingTimeFormatter(requireContext())

        LiveDataUtils.observe(stateObservable, viewLifecycleOwner) {
            if (it.expiresIn == null) {
                // isInvisible keeps the text's space in the layout, so the icon does not shift
                // when no expiry is set.
                imageView.text.isInvisible = true
            } else {
                imageView.text.isVisible = true
                imageView.setText(remainingTimeFormatter.formatRemainingTime(it.expiresIn))
            }
        }

        // Each id opens a new dialog under the same fixed tag.
        LiveDataUtils.observe(viewModel.modalProductIds, viewLifecycleOwner) { productIds ->
            PaymentOfferModalDialog.newInstance(productIds)
                .show(childFragmentManager, "payment-offer-modal-dialog")
        }

        view.setOnClickListener {
            viewModel.showModalSubject.onNext(Unit)
        }
    }
}
