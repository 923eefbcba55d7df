/*
 * Shows a full-screen dialog for sending a date-night gift card, filled from the "card_data"
 * argument: a title with the formatted cost and brand, an HTML disclaimer with restyled links, a
 * hero image and an email field. All actions go through the DateNightDatesViewModel owned by the
 * parent fragment, which this dialog observes for validation, claim and general errors. The dialog
 * switches between a loading view and its content. A confirmation dialog's result arrives in
 * onActivityResult, which either sends the pending card through the shared view model or returns
 * to the content.
 */
package io.wondrous.sns.nextdate.datenight.sendcard

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import de.renmezo.eve_core.step.box_result.OnCloseClickListener
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.DateNightCardObserver
import io.wondrous.sns.broadcast.end.viewer.DialogResultCallback
import io.wondrous.sns.broadcast.start.InfoTextObserver
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCard
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.nextdate.datenight.DateNightDatesViewModel
import io.wondrous.sns.nextdate.datenight.DateNightDialog
import io.wondrous.sns.util.AttrResolver
import java.math.RoundingMode
import java.text.NumberFormat
import javax.inject.Inject

open class DateNightSendCardDialog : DateNightDialog<DateNightSendCardDialog>() {

    /**
     * NumberFormat.getInstance() follows the default locale, so separators are locale-specific;
     * with no minimum fraction digits a whole cost such as 25.0 prints as "25" in an English
     * locale.
     */
    val numberFormat: NumberFormat = NumberFormat.getInstance().apply {
        roundingMode = RoundingMode.DOWN
        minimumFractionDigits = 0
        // Show no more than two decimals, rounding down (like 0.349 -> 0.34).
        maximumFractionDigits = 2
    }

    /**
     * Both views are assigned in onViewCreated, so calling showContent or showModal before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var innerViewsGroup: View
    lateinit var loading: View
    var pendingCardId: String? = null
    /**
     * Scoped to the parent fragment, so this dialog and its parent share one view model instance;
     * it is created on first access, which needs the injected factory and a parent fragment,
     * otherwise requireParentFragment throws.
     */
    val parentViewModel: DateNightDatesViewModel by lazy {
        ViewModelProvider(requireParentFragment(), viewModelFactory).get(DateNightDatesViewModel::class.java)
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun createInjector(): FragmentInjector<DateNightSendCardDialog> =
        DialogResultCallback<DateNightSendCardDialog>(this, 2)

    fun showContent() {
        innerViewsGroup.visibility = View.VISIBLE
        loading.visibility = View.GONE
    }

    fun showModal(@StringRes title: Int, @StringRes message: Int) {
        // Content is made visible and the loading view hidden before the modal opens, so the
        // dialog behind it does not stay in the loading state.
        showContent()
        ModalBuilder(requireContext())
            .apply {
                // The modal's theme is read from a theme attribute of the current context rather
                // than from a fixed style.
                themeRes =
                    AttrResolver.resolveAttr(R.attr.snsModalDialogDateNightTheme, context).resourceId
                this.title = context.getString(title)
                this.message = context.getString(message)
                positiveText = context.getString(R.string.sns_btn_ok)
            }
            .build()
            .show(
                requireFragmentManager(),
                this.tag
            )
    }

    override fun getTheme(): Int = R.style.Sns_ModalDialogTheme_DateNight_AutoSizeTitle

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            R.id.sns_request_date_night_send_card_confirmation_dialog -> {
                when (resultCode) {
                    DialogInterface.BUTTON_POSITIVE -> {
                        // A positive answer only sends a card when an id is pending; with a null
                        // pendingCardId it does nothing here.
                        pendingCardId?.let {
                            parentViewModel.sendGiftCard(it)
                        }
                    }
                    // A negative answer brings the form back into view so the user can edit or
                    // close.
                    DialogInterface.BUTTON_NEGATIVE -> showContent()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_date_night_send_card_dialog, container, false)

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart(), which shows the dialog, and widens the window to fill the
        // screen in both directions.
        requireDialog().window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A dialog created without arguments fails here with IllegalArgumentException.
        val extras = requireNotNull(arguments)
        innerViewsGroup = view.findViewById(R.id.sns_dn_send_card_inner_views_group)
        loading = view.findViewById(R.id.sns_dn_send_card_loading)
        val title: TextView = view.findViewById(R.id.sns_dn_send_card_dialog_title)
        val submitButton: Button = view.findViewById(R.id.sns_dn_send_card_submit_btn)
        val heroCard: ImageView = view.findViewById(R.id.sns_dn_card_iv)
        val closeButton: View = view.findViewById(R.id.sns_dn_send_card_close_btn)
        val disclaimer: TextView = view.findViewById(R.id.sns_dn_send_card_disclaimer)
        val emailInputLayout: TextInputLayout = view.findViewById(R.id.sns_dn_send_card_email_view)
        val emailTxt: EditText? = emailInputLayout.editText

        // Without "card_data" the title, disclaimer and image keep their layout defaults, while
        // the listeners and observers below are still set up.
        extras.getParcelable<SnsDateNightGiftCard>("card_data")?.also { card ->
            title.text = getString(
                R.string.sns_date_night_gift_card_dialog_title,
                numberFormat.format(card.cardCost),
                card.brandName
            )

            // Re-apply the links so that they are shown in the text color without underline
            (Html.fromHtml(card.htmlDisclaimer) as Spannable).let { spannable ->
                val urlSpans = spannable.getSpans(0, spannable.length, URLSpan::class.java)
                // Each link keeps its URL and its start and end range, but is replaced with a span
                // drawn in the disclaimer's own text color.
                urlSpans.forEach { urlSpan ->
                    val start = spannable.getSpanStart(urlSpan)
                    val end = spannable.getSpanEnd(urlSpan)
                    spannable.removeSpan(urlSpan)
                    spannable.setSpan(UrlSpanNoUnderline(urlSpan.url, disclaimer.currentTextColor), start, end, 0)
                }
                disclaimer.text = spannable
            }

            // A blank image URL skips loading, so the image view keeps whatever the layout gives
            // it.
            card.cardImageUrl.takeIf { it.isNotBlank() }?.also { url ->
                imageLoader.loadImage(
                    url,
                    heroCard,
                    ImageLoader.ImageOptions(
                        ImageLoader.ImageOptions.Builder(ImageLoader.ImageOptions.DEFAULT).apply {
                            val resId = R.drawable.sns_date_night_card_placeholder
                            placeholderResId = resId
                        }
                    )
                )
            }
        }


        emailTxt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any error shown on the email field is cleared as soon as its text changes, so a
                // validation message disappears once the user edits.
                emailInputLayout.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        submitButton.setOnClickListener(SubmitClickListener(emailTxt, this, emailInputLayout))
        closeButton.setOnClickListener(OnCloseClickListener(this, 7))

        // All three observers are bound to the view lifecycle, so they stop receiving events once
        // this dialog's view is destroyed.
        parentViewModel.errorEventsLive.observe(viewLifecycleOwner, ValidationObserver(emailInputLayout, this))
        parentViewModel.claimErrorEventsLive.observe(viewLifecycleOwner, DateNightCardObserver(this, 9))
        parentViewModel.errorStream.observe(viewLifecycleOwner, InfoTextObserver(this, 9))
    }

    companion object

    class UrlSpanNoUnderline(text: String, val color: Int) : URLSpan(text) {
        /**
         * The base class applies its link styling first; the underline and color are overridden
         * afterwards, so the color passed in always wins.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = color
        }
    }
}
