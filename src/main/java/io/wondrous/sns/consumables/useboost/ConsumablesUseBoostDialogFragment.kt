/*
 * Shows a dialog that asks the user to use a boost item, or to confirm replacing an active boost
 * with a new one. Both boosts travel in the fragment arguments set by newInstance. onAttach reads
 * them and builds a ConsumablesUseBoostViewModel from injected repositories. onViewCreated sends
 * button clicks to the view model and observes its LiveData streams to update the title, pictures,
 * description, multi-use counter and error toast. The dialog closes only when dismissOrUseBoost
 * emits, so the view model holds the state and this fragment only renders it.
 */
package io.wondrous.sns.consumables.useboost

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.androidx.lifecycle.LiveDataUtils

import de.renmezo.calrivex.R

import io.wondrous.sns.di.Injector
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import io.wondrous.sns.consumables.useboost.data.UseBoostData
import io.wondrous.sns.consumables.useboost.data.UseBoostPreference
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.tracking.SnsTracker

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment
import io.wondrous.sns.theme.material.SnsMaterialTheme
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.util.extensions.applyFlag

import javax.inject.Inject

/**
 * Dialog that keeps no boost state of its own: every label, image and counter value comes from
 * viewModel.
 */
class ConsumablesUseBoostDialogFragment : SnsMaterialDialogFragment() {

    /**
     * Assigned in onAttach, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ConsumablesUseBoostViewModel

    /**
     * Filled by component.inject in onAttach, before any view uses it.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    companion object {
        const val ARG_NEW_BOOST = "ConsumablesUseBoostDialogFragment.ARG_NEW_BOOST"
        const val ARG_ACTIVE_BOOST = "ConsumablesUseBoostDialogFragment.ARG_ACTIVE_BOOST"

        /** The dialog for using [newBoost], replacing [activeBoost] if one runs. */
        @JvmStatic
        fun newInstance(newBoost: UseBoostData, activeBoost: UseBoostData?) = ConsumablesUseBoostDialogFragment().apply {
            // A null activeBoost is stored as null and reads back as null in onAttach, which
            // selects the plain use flow.
            arguments = Bundle().apply {
                putParcelable(ARG_NEW_BOOST, newBoost)
                putParcelable(ARG_ACTIVE_BOOST, activeBoost)
            }
        }
    }

    /**
     * Built once per instance and handed out by getSnsTheme.
     */
    private val theme = SnsMaterialTheme(
        SnsFeatureTheme(
            R.attr.snsConsumablesUseBoostDialogStyle,
            R.style.Sns_Consumables_UseBoostDialogStyle,
            true
        ),
        false
    )
    override fun getSnsTheme(): SnsTheme = theme

    override fun onAttach(context: Context) {
        // Injection and view model creation both run before super.onAttach, so both fields are set
        // before any later lifecycle callback reads them.
        val component = Injector.get(context)
        component.inject(this)
        @Suppress("DEPRECATION")
        val newBoost = requireArguments().getParcelable<UseBoostData>(ARG_NEW_BOOST)!!
        @Suppress("DEPRECATION")
        val activeBoost = requireArguments().getParcelable<UseBoostData>(ARG_ACTIVE_BOOST)
        // The provider is scoped to this fragment, and the initializer runs only when no view
        // model is stored yet. After a configuration change the existing view model, with its
        // counter, is reused.
        viewModel = ViewModelProvider(this, viewModelFactory {
            initializer {
                ConsumablesUseBoostViewModel(component.get(GiftsRepository::class.java), component.get(UseBoostPreference::class.java),
                    component.get(SnsTracker::class.java), component.get(ConfigRepository::class.java), newBoost, activeBoost)
            }
        }).get(ConsumablesUseBoostViewModel::class.java)

        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.sns_consumables_use_boost_fragment, container, false)

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists by then; the dialog fills the width and
        // wraps its content in height.
        requireDialog().window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = view.findViewById<TextView>(R.id.sns_consumables_use_boost_title_view)
        val boostPicture = view.findViewById<ImageView>(R.id.sns_consumables_use_boost_boost_view)
        val newBoostPicture = view.findViewById<ImageView>(R.id.sns_consumables_use_boost_new_boost_view)
        val replaceImage = view.findViewById<ImageView>(R.id.sns_consumables_use_boost_replace_view)
        val replaceBackgroundImage = view.findViewById<ImageView>(R.id.sns_consumables_replace_boost_background)
        val descriptionView = view.findViewById<TextView>(R.id.sns_consumables_use_boost_description_view)
        val confirmBtn = view.findViewById<Button>(R.id.sns_consumables_use_boost_btn_use_view)
        val cancelBtn = view.findViewById<View>(R.id.sns_consumables_use_boost_btn_cancel_view)
        val closeBtn = view.findViewById<View>(R.id.sns_consumables_use_boost_close_view)
        confirmBtn.setOnClickListener { viewModel.onConfirmationClicked()}
        // Cancel and close share one action, so both end in the same view model path.
        cancelBtn.setOnClickListener { viewModel.clearBoosts()}
        closeBtn.setOnClickListener { viewModel.clearBoosts()}

        val multiUseContainerView = view.findViewById<LinearLayout>(R.id.sns_consumables_multi_use_container)
        // The fallback 0 is a fully transparent colour, used when the theme lacks the attribute.
        val backgroundColor = requireContext().resolveColor(R.attr.colorSurface, 0)
        val strokeColor = requireContext().resolveColor(R.attr.colorControlNormal, 0)
        val strokeWidth = multiUseContainerView.resources.getDimensionPixelOffset(R.dimen.sns_consumables_multi_use_container_background_stroke_width)
        // The container background must be a GradientDrawable, or this cast throws
        // ClassCastException. mutate() lets the recolouring below change only this view and not
        // other views that share the drawable's state.
        val multiUseBackground = multiUseContainerView.background as GradientDrawable
        multiUseBackground.mutate()
        multiUseBackground.setColor(backgroundColor)
        multiUseBackground.setStroke(strokeWidth, strokeColor)
        val currentAmountView = view.findViewById<TextView>(R.id.sns_consumables_multi_use_current_amount_view)
        val decreaseBtn = view.findViewById<ImageButton>(R.id.sns_consumables_multi_use_minus_view)
        decreaseBtn.setOnClickListener {
            // The text is set straight from the returned count. The multiUseCount observer below
            // writes to the same view.
            currentAmountView.text = viewModel.decreaseCurrentAmount().toString()
        }
        val increaseBtn = view.findViewById<ImageButton>(R.id.sns_consumables_multi_use_plus_view)
        increaseBtn.setOnClickListener {
            currentAmountView.text = viewModel.increaseCurrentAmount().toString()
        }
        val itemsAvailableView = view.findViewById<TextView>(R.id.sns_consumables_items_available)


        LiveDataUtils.observe(viewModel.newBoostName, viewLifecycleOwner) { title.setText(it) }

        // Switches the dialog into the replace confirmation state
        LiveDataUtils.observe(viewModel.activeBoostPresent, viewLifecycleOwner) {
            // This runs on every emission whatever its value, so any emission switches the dialog
            // into the replace wording.
            title.text = getString(R.string.sns_are_you_sure)
            confirmBtn.text = getString(R.string.sns_btn_okay)
            itemsAvailableView.visibility = View.GONE
            SurfaceViewHelper.setVisible(true, replaceImage, newBoostPicture, cancelBtn, replaceBackgroundImage)
        }

        LiveDataUtils.observe(viewModel.newBoostImageUrl, viewLifecycleOwner) { imageUrl -> imageLoader.load(boostPicture, imageUrl) }

        // This stream loads into the same boostPicture as newBoostImageUrl, so the one that emits
        // last decides the picture.
        LiveDataUtils.observe(viewModel.activeBoostImageUrl, viewLifecycleOwner) { imageUrl -> imageLoader.load(boostPicture, imageUrl) }

        LiveDataUtils.observe(viewModel.newBoostObservableImageUrl, viewLifecycleOwner) { imageUrl -> imageLoader.load(newBoostPicture, imageUrl) }

        // Both newBoostDescriptionVisible and activeBoostPresent call applyFlag on
        // descriptionView, so the later emission wins.
        LiveDataUtils.observe(viewModel.newBoostDescriptionVisible, viewLifecycleOwner) { descriptionView.applyFlag(it) }

        LiveDataUtils.observe(viewModel.newBoostDescription, viewLifecycleOwner) { descriptionView.setText(it) }

        LiveDataUtils.observe(viewModel.activeBoostPresent, viewLifecycleOwner) { descriptionView.applyFlag(it) }

        // The pair fills the format string in order: first, then second.
        LiveDataUtils.observe(viewModel.boostNames, viewLifecycleOwner) { descriptionView.text = getString(R.string.sns_consumables_replace_item_with, it.first, it.second) }

        LiveDataUtils.observe(viewModel.useBoostErrors, viewLifecycleOwner) {
            Toast
                .makeText(requireContext(), R.string.sns_video_calling_maintenance_error_dialog_message, Toast.LENGTH_LONG)
                .also { toast ->
                    (toast.view as? LinearLayout)?.also {
                        // When toast.view is null or is not a LinearLayout, the as? cast skips the
                        // centering and the toast shows as built.
                        if (it.childCount > 0) {
                            (it.getChildAt(0) as TextView).gravity = Gravity.CENTER
                        }
                    }
                }.show()
        }

        // dismissAllowingStateLoss avoids an IllegalStateException if the emission arrives after
        // the state has been saved.
        LiveDataUtils.observe(viewModel.dismissOrUseBoost, viewLifecycleOwner) { dismissAllowingStateLoss() }

        LiveDataUtils.observe(viewModel.newBoostQuantity, viewLifecycleOwner) { amount ->
            itemsAvailableView.text = getString(R.string.sns_consumables_multi_use_available_amount, amount.toInt())
        }

        // The counter container starts hidden in the layout and is only ever shown here, never
        // hidden again.
        LiveDataUtils.observe(viewModel.multiUseClicks, viewLifecycleOwner) { multiUseContainerView.visibility = View.VISIBLE }

        // The view model sets the counter bounds, and the plus and minus buttons follow them.
        LiveDataUtils.observe(viewModel.canIncreaseAmount, viewLifecycleOwner) { canIncreaseAmount -> increaseBtn.isEnabled = canIncreaseAmount }

        LiveDataUtils.observe(viewModel.canDecreaseAmount, viewLifecycleOwner) { canDecreaseAmount -> decreaseBtn.isEnabled = canDecreaseAmount }

        // Restores the displayed count from the view model, for example after the view is
        // recreated.
        LiveDataUtils.observe(viewModel.multiUseCount, viewLifecycleOwner) { currentAmount -> currentAmountView.text = currentAmount.toString() }
    }
}
