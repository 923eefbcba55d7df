/*
 * Dialog where the user types a custom message for a gift product before sending it. The arguments
 * carry the product and broadcast ids. onAttach injects the dependencies, then onViewCreated looks
 * up the product, dismisses if it or its text settings are missing, and wires the text box,
 * counter and send button. Pressing send hands the product and text to the Callback. Typed text is
 * saved in the view model's gift cache per broadcast and product on stop, and restored the next
 * time the view is created.
 */
package io.wondrous.sns.chat.input

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.meetme.util.kt.Delegates

import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjector

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.customizable.viewmodel.CustomizableGiftViewModel
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsThemedDialogFragment

import javax.inject.Inject

import de.renmezo.calrivex.R

class CustomizableGiftFragment : SnsThemedDialogFragment(), SnsInjectable<CustomizableGiftFragment> {

    companion object {
        @JvmStatic
        fun newInstance(productId: String, broadcastId: String): CustomizableGiftFragment {
            return CustomizableGiftFragment().apply {
                arguments = Bundle().apply {
                    putString("productId", productId)
                    putString("broadcastId", broadcastId) // indicates the broadcast to which it is associated
                }
            }
        }
    }

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var giftsRepository: GiftsRepository

    /**
     * Receives the chosen gift; while it is null, pressing send has no effect.
     */
    var callback: Callback? = null

    /**
     * Built on first use, because requireContext needs an attached fragment, and onAttach only
     * triggers it then.
     */
    private val injector: SnsInjector<CustomizableGiftFragment> by Delegates.unsafeLazy {
        SnsInjector<CustomizableGiftFragment> { Injector.get(requireContext()).inject(it) }
    }

    /**
     * Assigned in onViewCreated; onStop checks productId with isInitialized before reading the
     * cache keys.
     */
    private lateinit var productId: String
    private lateinit var broadcastId: String

    @Inject
    lateinit var viewModel: CustomizableGiftViewModel

    override fun onAttach(context: Context) {
        // Injects before super.onAttach so the fields are ready for every later lifecycle
        // callback.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog.
        setStyle(STYLE_NO_TITLE, R.style.Sns_CustomizableGift_DialogStyle)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.sns_fragment_customizable_gift, container, false
        )
    }

    override fun onStop() {
        // Saves non-blank text under broadcastId and then productId, so reopening the dialog for
        // the same gift restores it. The cache must already hold a map for this broadcast.
        view?.run {
            val giftString = findViewById<EditText>(R.id.gift_text)
            if (giftString != null && this@CustomizableGiftFragment::productId.isInitialized && !giftString.text.isBlank()) {
                val giftCache = viewModel.giftCache
                giftCache.cache[broadcastId]!!.put(productId, giftString.text.toString())
            }
        }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        productId = requireArguments().getString("productId")!!
        broadcastId = requireArguments().getString("broadcastId")!!

        // If the product is unknown, the dialog closes at once, because everything below needs it.
        val product = giftsRepository.getProduct(productId)

        if (product == null) {
            dismiss()
            return
        }

        imageLoader.loadImage(view.findViewById(R.id.gift_icon), product.productImageUrl)

        // Only products with text info can be customized. Its maxLength drives both the counter
        // and the input limit.
        val textInfo = product.getCustomizableInfo()?.textInfo
        if (textInfo == null) {
            dismiss()
            return
        }

        val remainingCharLabel = view.findViewById<TextView>(R.id.gift_remaining_char_label)
        // The counter starts at the full limit, e.g. 30 for an empty box when maxLength is 30.
        remainingCharLabel.text = textInfo.maxLength.toString()

        val sendGift = view.findViewById<ImageView>(R.id.send_gift)
        // Stays disabled until the text has at least one character.
        sendGift.isEnabled = false

        val giftText = view.findViewById<EditText>(R.id.gift_text).apply {
            setHorizontallyScrolling(false)
            maxLines = 3
            // Appends a length filter and keeps any filters already set.
            filters = filters + InputFilter.LengthFilter(textInfo.maxLength)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Shows the characters left, e.g. maxLength 30 with 12 typed shows 18. The
                    // length filter keeps the text within the limit, so the count does not go
                    // below zero.
                    remainingCharLabel.text = ((textInfo.maxLength - (s?.length ?: 0)).toString())
                    sendGift.isEnabled = (s?.length ?: 0) > 0
                }
            })
            requestFocus()
        }

        sendGift.setOnClickListener {
            // Sends the text exactly as typed and leaves the dialog open; closing it is left to
            // the callback or the user.
            callback?.onGiftSelected(product, giftText.text.toString())
        }

        view.findViewById<ImageView>(R.id.dismiss_icon).setOnClickListener { dismiss() }

        // Restoring runs after the watcher is attached, so setText also updates the counter and
        // enables send.
        val giftCache = viewModel.giftCache
        val previousMessage = giftCache.cache[broadcastId]!!.get(productId)
        if (previousMessage != null) {
            giftText.setText(previousMessage)
            giftText.setSelection(previousMessage.length) // sets the cursor to the end of the string
        }
    }

    /**
     * Implemented by the host to receive the product and its message when send is pressed.
     */
    interface Callback {
        fun onGiftSelected(product: VideoGiftProduct, giftText: String)
    }
}
