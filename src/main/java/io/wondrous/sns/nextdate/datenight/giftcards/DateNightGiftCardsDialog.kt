/*
 * Shows a full-screen dialog that lists date-night gift cards in a two-column grid and hands the
 * chosen card back to the caller. On view creation it reads a DialogInfo from the arguments to
 * fill in the message and both avatars, then wires the cancel and retry buttons. It observes three
 * view-model streams: a fetch trigger that hides the grid and the error view, the card list, and
 * fetch errors. Retry pushes into the view model's cardsTrigger, which starts a new fetch. Tapping
 * a card sets an OK result that carries that card, then dismisses the dialog.
 */
package io.wondrous.sns.nextdate.datenight.giftcards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.FragmentUtils
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCards
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.nextdate.datenight.DateNightDialog
import javax.inject.Inject
import kotlinx.parcelize.Parcelize

class DateNightGiftCardsDialog : DateNightDialog<DateNightGiftCardsDialog>() {

    /**
     * Passed in the arguments under EXTRA_DIALOG_INFO. Every field may be null, and a null or
     * empty photo URL falls back to the placeholder avatar.
     */
    @Parcelize
    data class DialogInfo(
        val partnerName: String?,
        val partnerPhoto: String?,
        val currentUserPhoto: String?
    ) : Parcelable

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Set from DialogInfo in onViewCreated. It stays null when no DialogInfo was passed, and then
     * endNearbyConnection uses the base behaviour.
     */
    private var partnerName: String? = null
    /**
     * Created lazily with the injected factory, so viewModelFactory must be injected before the
     * first access in onViewCreated.
     */
    private val viewModel by viewModels<DateNightGiftCardsViewModel> { viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_date_night_gift_cards_dialog, container, false)

    lateinit var contentContainer: View
    lateinit var cardsRecyclerView: RecyclerView
    lateinit var adapter: DateNightGiftCardsAdapter

    lateinit var currentUserPhoto: ImageView
    lateinit var partnerUserPhoto: ImageView

    lateinit var dialogMessage: TextView
    lateinit var cancelBtn: View
    lateinit var retryBtn: View
    lateinit var errorView: View
    lateinit var bottomSpace: View
    lateinit var progressBar: View
    lateinit var disclaimerText: TextView

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in both directions. This runs here
        // because requireDialog needs the dialog to exist, and it does by onStart.
        requireDialog().window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentContainer = view.findViewById(R.id.sns_date_night_gift_cards_dialog_content_container)
        cardsRecyclerView = view.findViewById(R.id.sns_date_night_gift_cards)
        currentUserPhoto = view.findViewById(R.id.sns_date_night_current_user_photo)
        partnerUserPhoto = view.findViewById(R.id.sns_date_night_partner_user_photo)
        dialogMessage = view.findViewById(R.id.sns_date_night_gift_cards_dialog_message)
        cancelBtn = view.findViewById(R.id.sns_date_night_gift_card_dialog_cancel_btn)
        retryBtn = view.findViewById(R.id.sns_date_night_gift_cards_retry_button)
        errorView = view.findViewById(R.id.sns_date_night_gift_cards_error)
        bottomSpace = view.findViewById(R.id.sns_date_night_bottom_space)
        progressBar = view.findViewById(R.id.sns_date_night_gift_progress_bar)
        disclaimerText = view.findViewById(R.id.sns_date_night_gift_cards_disclaimer)

        // Without a DialogInfo argument, the message and both photos keep their layout defaults
        // and partnerName stays null.
        arguments?.getParcelable<DialogInfo>(EXTRA_DIALOG_INFO)?.let {
            partnerName = it.partnerName
            dialogMessage.text = getString(R.string.sns_date_night_gift_cards_dialog_message, partnerName)

            loadImage(currentUserPhoto, it.currentUserPhoto)
            loadImage(partnerUserPhoto, it.partnerPhoto)
        }

        cancelBtn.setOnClickListener {
            dismiss()
        }

        retryBtn.setOnClickListener {
            // One emission here does two things: it hides the grid and the error view through
            // triggerLiveData, and it makes the view model subscribe to the fetch again.
            viewModel.cardsTrigger.onNext(Unit)
        }

        // The listener gets the tapped card and puts it in the result Intent under
        // RESULT_EXTRA_CARD. The result is set before dismiss so it is in place when the dialog
        // closes.
        adapter = DateNightGiftCardsAdapter(
            imageLoader = imageLoader,
            listener = {
                FragmentUtils.setResult(
                    this,
                    Activity.RESULT_OK,
                    Intent().putExtra(RESULT_EXTRA_CARD, it)
                )

                dismiss()
            }
        )

        cardsRecyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        cardsRecyclerView.adapter = adapter

        // Each successful fetch arrives here. The adapter is updated even when the list is empty,
        // and only visibility depends on the count.
        viewModel.cardsLiveData.observe(
            viewLifecycleOwner,
            Observer {
                displayCardsIfNeeded(it)

                // The error view shows exactly when the list is hidden, so a response with no
                // cards shows the error view too.
                errorView.isVisible = cardsRecyclerView.isVisible.not()
            }
        )

        // On a failed fetch, the grid and the disclaimer are hidden and the error view is shown.
        viewModel.errors.observe(
            viewLifecycleOwner,
            Observer {
                cardsRecyclerView.isVisible = false
                disclaimerText.isGone = true
                errorView.isVisible = true
            }
        )

        // Every trigger clears both the grid and the error view, so neither stays up while a new
        // request is running. This includes the trigger the view model emits as each fetch
        // subscribes.
        viewModel.triggerLiveData.observe(
            viewLifecycleOwner,
            Observer {
                cardsRecyclerView.isGone = true
                errorView.isGone = true
            }
        )
    }

    override fun createInjector(): FragmentInjector<DateNightGiftCardsDialog> =
        FragmentInjector { snsComponent().inject(it) }

    /**
     * With a known partner name, shows the close confirmation for that partner. When partnerName
     * is null, the base class behaviour runs instead.
     */
    override fun endNearbyConnection() {
        partnerName
            ?.let(::showCloseNearbyConfirmation)
            ?: super.endNearbyConnection()
    }

    /**
     * Default image options plus the round empty avatar as placeholder. They are used only for
     * non-empty URLs.
     */
    private val avatarOptions =
        ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
            placeholderResId = R.drawable.sns_empty_avatar_round
        })

    private fun loadImage(view: ImageView, url: String?) {
        // A null or empty URL skips the loader and shows the placeholder drawable directly.
        if (url.isNullOrEmpty()) {
            view.setImageResource(R.drawable.sns_empty_avatar_round)
        } else {
            imageLoader.load(url, view, avatarOptions)
        }
    }

    /**
     * The adapter always gets the cards. Visibility depends only on whether there are any.
     */
    private fun displayCardsIfNeeded(cards: SnsDateNightGiftCards) {
        adapter.dateNightGiftCards = cards
        // Example: an empty giftCards list hides the grid, and the calling observer then shows the
        // error view.
        cardsRecyclerView.isVisible = cards.giftCards.isNotEmpty()
    }

    companion object {
        /**
         * Key under which the chosen card is stored in the result Intent.
         */
        const val RESULT_EXTRA_CARD = "card"

        /**
         * Arguments key for DialogInfo, read in onViewCreated.
         */
        private const val EXTRA_DIALOG_INFO = "dialog_Info"
    }
}
