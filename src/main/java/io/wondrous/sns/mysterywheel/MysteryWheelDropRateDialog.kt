/*
 * Shows the drop rates of a mystery gift in a full-width dialog with a transparent window
 * background. After injection supplies the view-model factory, onViewCreated wires the list
 * adapter, the error toast and the limited-send text to view-model streams. It then pushes the
 * gift source and id from the arguments into productSubject. Any error shows a generic toast and
 * closes the dialog, and the OK button closes it too.
 */
package io.wondrous.sns.mysterywheel

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.observe
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.data.model.gifts.GiftSource
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment
import java.text.NumberFormat
import java.util.Locale
import javax.inject.Inject

class MysteryWheelDropRateDialog : SnsMaterialDialogFragment() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    private val snsTheme = SnsFeatureTheme(
        featureOverlayThemeRes = R.attr.snsMysteryWheelDropRateTheme,
        featureOverlayThemeDefaultStyle = R.style.Sns_MysteryWheelDropRateThemeOverlay
    )

    override fun getSnsTheme(): SnsTheme = snsTheme

    val viewModel by viewModels<MysteryWheelDropRateViewModel> { factory }

    val dropRateAdapter = MysteryWheelDropRateAdapter()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so factory is set before viewModel is first read
        // in onViewCreated.
        Injector.get(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Removes the window's title bar, leaving only the inflated layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_mystery_wheel_drop_rate, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume: the width fills the screen, the height wraps the content, and
        // the transparent background lets only the layout's own background show.
        dialog?.window?.apply {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.sns_mystery_wheel_drop_rate_rv).adapter = dropRateAdapter
        view.findViewById<Button>(R.id.sns_mystery_wheel_drop_rate_ok_btn).setOnClickListener { dismiss() }
        val limitedSendUsageTxt = view.findViewById<TextView>(R.id.sns_mystery_wheel_limited_send_usage_description)

        // These observers are bound to the view lifecycle, so they stop when the view is
        // destroyed, not when the fragment is.
        viewModel.dropRates.observe(viewLifecycleOwner) { dropRateAdapter.setItems(it) }
        viewModel.errors.observe(viewLifecycleOwner) {
            ToastUtils.toast(R.string.sns_errors_generic_default_try_again, requireContext())
            dismiss()
        }
        viewModel.isLimited.observe(viewLifecycleOwner) {
            limitedSendUsageTxt.visibility = if (it) View.VISIBLE else View.GONE
        }
        val numberFormat = NumberFormat.getInstance(Locale.getDefault())
        // The count picks the plural form and is also passed in formatted, so 1200 becomes 1,200
        // in an English locale.
        viewModel.sendCount.observe(viewLifecycleOwner) {
            val formattedQuantity = numberFormat.format(it)
            limitedSendUsageTxt.text = resources.getQuantityString(R.plurals.sns_mystery_wheel_limited_send_usage_description, it, formattedQuantity)
        }

        // Without arguments no product is pushed and no rates load. A missing id throws from !!,
        // and a missing source fails the cast.
        arguments?.run {
            viewModel.productSubject.onNext(
                MysteryWheelDropRateViewModel.Product(
                    getSerializable(ARG_MYSTERY_GIFT_SOURCE) as GiftSource,
                    getString(ARG_MYSTERY_GIFT_ID)!!
                )
            )
        }
    }

    companion object {
        /**
         * These are the keys for the gift source and id that onViewCreated reads.
         */
        private const val ARG_MYSTERY_GIFT_SOURCE = "MysteryWheelDropRateDialog.ARG_MYSTERY_GIFT_SOURCE"
        private const val ARG_MYSTERY_GIFT_ID = "MysteryWheelDropRateDialog.ARG_MYSTERY_GIFT_ID"
    }

}
