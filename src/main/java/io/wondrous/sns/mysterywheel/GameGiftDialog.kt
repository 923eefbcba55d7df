/*
 * Shows a bottom sheet that presents one gift product: its image, title, description, a cost
 * button with a coin icon, its options sorted by price, an optional send-limit counter and an
 * optional "do not show again" checkbox. onAttach builds the view model from the fragment
 * arguments, which newInstance writes. onCreate waits for the sent signal and then returns a
 * result. onViewCreated binds the views, forwards taps and checkbox changes to the view model, and
 * redraws the views from the view model's streams. An error closes the sheet with a toast, and the
 * info button opens a drop-rate sheet as a child fragment.
 */
package io.wondrous.sns.mysterywheel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.selvetor.di.viewmodel.ViewModel
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.ProductVerbiage
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import android.text.style.ImageSpan
import com.squareup.phrase.Phrase
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.di.Injector
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialBottomSheetDialogFragment
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.util.SpanEntry
import java.text.NumberFormat
import java.util.ArrayDeque
import java.util.Locale
import de.renmezo.calrivex.R
import sns.theme.vpaas.SnsFeatureThemeBuilder
import sns.theme.vpaas.SnsVpaasResolverTheme

class GameGiftDialog : SnsMaterialBottomSheetDialogFragment() {

    /**
     * Assigned in onAttach before super.onAttach runs, so every later lifecycle callback can use
     * it.
     */
    @ViewModel
    lateinit var viewModel: GameGiftViewModel
    lateinit var appSpecifics: SnsAppSpecifics
    lateinit var imageLoader: ImageLoader

    /**
     * This adapter and the view fields below are assigned in onViewCreated, and reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var giftAdapter: GameGiftAdapter

    private lateinit var imageView: ImageView
    private lateinit var titleView: TextView
    private lateinit var descriptionView: TextView
    private lateinit var spinButton: Button
    private lateinit var doNotShowAgainView: CheckBox
    private lateinit var giftSendLimit: TextView

    /**
     * Built once per instance and returned from getSnsTheme, choosing the material or Vpaas
     * overlay for this dialog's attribute.
     */
    private val resolverTheme: SnsVpaasResolverTheme = SnsFeatureThemeBuilder(R.attr.snsGameGiftDialogTheme) {
        materialThemeAttrId = R.style.Sns_GameGiftDialogThemeOverlay
        vpaasThemeAttrId = R.style.Sns_GameGiftDialogThemeOverlay_Vpaas
    }.build()

    override fun onAttach(context: Context) {
        val component = Injector.get(context)
        appSpecifics = component.get(SnsAppSpecifics::class.java)
        imageLoader = component.get(ImageLoader::class.java)
        // Both arguments must be present; a missing id fails at the !! and a missing source fails
        // at the cast, so create the dialog through newInstance.
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val source = args.getSerializable(ARG_GAME_GIFT_SOURCE) as GiftSource
        val giftId = args.getString(ARG_GAME_GIFT_ID)!!
        // ViewModelProvider returns the existing model for this fragment after recreation, so the
        // initializer runs only when no model is stored yet.
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer {
                GameGiftViewModel(source, giftId, component.get(ConfigRepository::class.java),
                    component.get(GiftsRepository::class.java), component.get(MysteryWheelDoNotShowPreference::class.java))
            }
        }).get(GameGiftViewModel::class.java)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is observed with the fragment itself as owner because no view exists yet in
        // onCreate; a sent signal posts RESULT_OK with the sent extra and closes the sheet.
        LiveDataUtils.observeObservable(viewModel.giftSent, this) {
            FragmentUtils.setResult(this, Activity.RESULT_OK, Intent().putExtra(EXTRA_GAME_GIFT_SENT, true))
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_game_gift_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Opens the sheet fully expanded rather than at its peek height; if the dialog or
        // container is absent, nothing happens.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a variable so the checked observer below can detach and re-attach this exact
        // listener.
        val checkedChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> viewModel.checkedSubject.onNext(isChecked) }
        doNotShowAgainView = view.findViewById<CheckBox>(R.id.sns_gift_do_not_show_again).apply {
            setOnCheckedChangeListener(checkedChangedListener)
        }
        imageView = view.findViewById(R.id.sns_gift_image)
        titleView = view.findViewById(R.id.sns_gift_info_title)
        descriptionView = view.findViewById(R.id.sns_gift_info_message)
        spinButton = view.findViewById<Button>(R.id.sns_gift_action_button)
                .also { it.setOnClickListener { viewModel.onSpinClicked() } }
        val infoImageView = view.findViewById<ImageView>(R.id.sns_gift_info)
                .also { it.setOnClickListener { viewModel.onInfoClicked() } }

        giftAdapter = GameGiftAdapter(imageLoader)
        view.findViewById<RecyclerView>(R.id.sns_wheel_rv).also {
            it.layoutManager = FlexboxLayoutManager(it.context, FlexDirection.ROW).apply {
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.CENTER
                alignItems = AlignItems.CENTER
            }
            // With nested scrolling off, the list scrolls with the sheet instead of taking its own
            // scroll gestures.
            it.isNestedScrollingEnabled = false
            it.adapter = giftAdapter
        }
        giftSendLimit = view.findViewById(R.id.sns_gift_send_limit)

        LiveDataUtils.observeObservable(viewModel.isLimited, viewLifecycleOwner) { limited: Boolean ->
            val colorAttr = if (limited) R.attr.colorSecondary else R.attr.iconTint
            // A limited state tints the info icon with colorSecondary and shows the counter;
            // otherwise it uses iconTint and hides the counter, and 0 is the fallback if the
            // attribute is missing.
            infoImageView.setColorFilter(requireContext().resolveColor(colorAttr, 0))
            giftSendLimit.visibility = if (limited) View.VISIBLE else View.GONE
        }

        // Uses the device locale, so a count of 1234 shows as "1,234" in US English.
        val formatter = NumberFormat.getInstance(Locale.getDefault())
        LiveDataUtils.observeObservable(viewModel.sendCount, viewLifecycleOwner) { count: Int ->
            giftSendLimit.text = getString(R.string.sns_gift_dialog_count_left, formatter.format(count))
        }

        LiveDataUtils.observeObservable(viewModel.gift, viewLifecycleOwner) { gift: VideoGiftProduct ->
            imageLoader.load(imageView, gift.productImageUrl)

            val formattedCost = gift.humanReadableCost
            // Builds the text "icon" and covers its four characters, 0 to 4, with an ImageSpan, so
            // the coin drawable is drawn in place of the word.
            val spannedIcon = SpannableStringBuilder().also { builder ->
                ArrayDeque<SpanEntry>().also { spanStack ->
                    spanStack.addLast(SpanEntry(builder.length, ImageSpan(requireContext(), R.drawable.sns_ic_gift_menu_coin)))
                    builder.append("icon")
                    spanStack.removeLast().let { entry ->
                        builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    // Closes any entries still on the stack, each from its start to the current
                    // end, innermost first.
                    while (spanStack.isNotEmpty()) {
                        val entry = spanStack.removeLast()
                        builder.setSpan(entry.span, entry.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
            }

            val confirmation = gift.getConfirmation()
            val verbiage = gift.getVerbiage()
            // A confirmation title from the product takes precedence; without one, SPIN and PLAY
            // get their own strings and every other verbiage uses the send wording.
            val title = confirmation?.title ?: when (verbiage) {
                ProductVerbiage.SPIN -> getString(R.string.sns_gift_dialog_title_spin, gift.getName())
                ProductVerbiage.PLAY -> getString(R.string.sns_gift_dialog_title_play, gift.getName())
                else -> getString(R.string.sns_gift_dialog_title_send, gift.getName())
            }
            titleView.text = title
            val description = confirmation?.detail ?: when (verbiage) {
                ProductVerbiage.SPIN -> getString(R.string.sns_gift_dialog_description_spin, gift.getName())
                ProductVerbiage.PLAY -> getString(R.string.sns_gift_dialog_description_play, gift.getName())
                else -> getString(R.string.sns_gift_dialog_description_send, gift.getName())
            }
            descriptionView.text = description

            // Each of these templates, server-given or local, is then filled by Phrase, which
            // rejects a key missing from the pattern. So every text must contain both the image
            // and cost placeholders.
            val actionText = confirmation?.buttonText ?: when (verbiage) {
                ProductVerbiage.SPIN -> getString(R.string.sns_gift_dialog_action_spin)
                ProductVerbiage.PLAY -> getString(R.string.sns_gift_dialog_action_play)
                else -> getString(R.string.sns_gift_dialog_action_send)
            }
            Phrase.from(actionText).apply {
                put("image", spannedIcon)
                put("cost", formattedCost)
            }.format().also { button -> spinButton.text = button }

            // Options are shown cheapest first by exchangePrice.
            gift.getOptions().let { options ->
                giftAdapter.setItems(options.optionList.sortedBy { it.exchangePrice })
            }
        }

        // Any error from the view model closes the sheet after a generic try-again toast.
        LiveDataUtils.observeObservable(viewModel.errors, viewLifecycleOwner) { _: Throwable ->
            ToastUtils.show(R.string.sns_errors_generic_default_try_again, requireContext())
            dismiss()
        }

        // Each product emitted opens a new drop-rate sheet in the child fragment manager, passing
        // the product's source and id under these literal keys.
        LiveDataUtils.observeObservable(viewModel.productStream, viewLifecycleOwner) { product: GameGiftViewModel.Product ->
            MysteryWheelDropRateDialog().apply {
                arguments = Bundle().also { args ->
                    args.putSerializable("MysteryWheelDropRateDialog.ARG_MYSTERY_GIFT_SOURCE", product.source)
                    args.putString("MysteryWheelDropRateDialog.ARG_MYSTERY_GIFT_ID", product.id)
                }
            }.show(childFragmentManager, null)
        }

        // The checkbox is shown only while the feature is enabled.
        LiveDataUtils.observeObservable(viewModel.enabled, viewLifecycleOwner) { enabled: Boolean ->
            doNotShowAgainView.visibility = if (enabled) View.VISIBLE else View.GONE
        }
        LiveDataUtils.observeObservable(viewModel.checked, viewLifecycleOwner) { checked: Boolean ->
            doNotShowAgainView.also {
                // The listener is removed while the value is set from the view model, so this
                // programmatic change is not sent back to checkedSubject and cannot loop.
                it.setOnCheckedChangeListener(null)
                it.isChecked = checked
                it.setOnCheckedChangeListener(checkedChangedListener)
            }
        }
    }

    override fun getSnsTheme(): SnsTheme = resolverTheme

    companion object {
        /**
         * Public so the caller can read the flag from the result intent sent in onCreate.
         */
        const val EXTRA_GAME_GIFT_SENT = "SnsGameGiftDialog.EXTRA_GAME_GIFT_SENT"
        private const val ARG_GAME_GIFT_SOURCE = "SnsGameGiftDialog.ARG_GAME_GIFT_SOURCE"
        private const val ARG_GAME_GIFT_ID = "SnsGameGiftDialog.ARG_GAME_GIFT_ID"

        /**
         * Writes the two arguments that onAttach requires.
         */
        @JvmStatic
        fun newInstance(
                source: GiftSource,
                giftId: String
        ) = GameGiftDialog().apply {
            arguments = Bundle().also { args ->
                args.putSerializable(ARG_GAME_GIFT_SOURCE, source)
                args.putString(ARG_GAME_GIFT_ID, giftId)
            }
        }
    }
}
