/*
 * Shows a bottom sheet of effect buttons whose set, order and selected state come from a list of
 * StreamerSettingsArgs passed in the arguments. A click starts a resource prefetch through
 * FaceUnityAILoadViewModel, posts an empty fragment result under that effect's key and dismisses
 * the sheet. The view model is injected in onAttach, so it is ready before onViewCreated or any
 * click uses it. The view references live only from onViewCreated to onDestroyView.
 */
package io.wondrous.sns.streamer.effects

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import com.meetme.util.androidx.lifecycle.observe
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.di.Injector
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.feed2.FaceUnityAILoadViewModel
import io.wondrous.sns.streamer.settings.StreamerSettingsArgs
import io.wondrous.sns.theme.SnsThemedBottomSheetDialogFragment

class StreamerEffectsBottomSheetFragment :
    SnsThemedBottomSheetDialogFragment(),
    SnsInjectable<StreamerEffectsBottomSheetFragment> {

    /**
     * Filled by injector.inject in onAttach; reading it before then throws because it is lateinit.
     */
    @ViewModel
    internal lateinit var faceUnityLoadViewModel: FaceUnityAILoadViewModel

    /**
     * These views are looked up in onViewCreated and nulled in onDestroyView, so the fragment
     * holds no views after its view is destroyed.
     */
    private var buttonsContainer: LinearLayout? = null
    private var backgroundsView: TextView? = null
    private var gesturesView: TextView? = null
    private var masksView: TextView? = null
    private var touchUpView: TextView? = null

    /**
     * The id selects the branch, and an unknown id does nothing. Dismissal allows state loss, so a
     * click after state is saved does not throw.
     */
    private val onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.sns_effects_backgrounds -> {
                faceUnityLoadViewModel.prefetchAIProcessor("ai_human_processor.bundle")
                setFragmentResult("effectsBottomSheet:backgroundClick", Bundle())
                dismissAllowingStateLoss()
            }
            R.id.sns_effects_gestures -> {
                faceUnityLoadViewModel.prefetchAIProcessor("ai_human_processor.bundle")
                // Gestures prefetch both the human and the hand processor bundles, while
                // backgrounds prefetch only the human one.
                faceUnityLoadViewModel.prefetchAIProcessor("ai_hand_processor.bundle")
                setFragmentResult("effectsBottomSheet:gesturesClick", Bundle())
                dismissAllowingStateLoss()
            }
            R.id.sns_effects_masks -> {
                faceUnityLoadViewModel.prefetchAnItem()
                setFragmentResult("effectsBottomSheet:masksClick", Bundle())
                dismissAllowingStateLoss()
            }
            R.id.sns_effects_touch_up -> {
                faceUnityLoadViewModel.prefetchAnItem()
                setFragmentResult("effectsBottomSheet:touchUpClick", Bundle())
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Built on first use; requireContext means it must run while the fragment is attached.
     */
    val injector: FragmentInjector<StreamerEffectsBottomSheetFragment> by Delegates.unsafeLazy {
        FragmentInjector<StreamerEffectsBottomSheetFragment> { Injector.get(it.requireContext()).inject(it) }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so fields are set before any later lifecycle
        // callback reads them.
        injector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_streamer_effects_dialog, container, false)

    override fun onDestroyView() {
        buttonsContainer = null
        backgroundsView = null
        gesturesView = null
        masksView = null
        touchUpView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        buttonsContainer = view.findViewById(R.id.sns_effects_buttons_container)
        backgroundsView = view.findViewById(R.id.sns_effects_backgrounds)
        gesturesView = view.findViewById(R.id.sns_effects_gestures)
        masksView = view.findViewById(R.id.sns_effects_masks)
        touchUpView = view.findViewById(R.id.sns_effects_touch_up)

        // The list is required; with no arguments or a missing list, this line throws.
        val streamerEffectsList: ArrayList<StreamerSettingsArgs> =
            requireArguments().getParcelableArrayList<StreamerSettingsArgs>(ARGS_STREAMER_EFFECTS_LIST)!!

        // All children are removed, and only views named in the list are added back, in list
        // order. For example, [masks, backgrounds] leaves two buttons, with masks first. distinct
        // skips entries equal to an earlier one.
        buttonsContainer?.removeAllViews()
        streamerEffectsList.distinct().forEach { effects ->
            val view = when (effects.name) {
                STREAMER_BACKGROUND -> backgroundsView
                STREAMER_GESTURES -> gesturesView
                STREAMER_MASKS -> masksView
                STREAMER_TOUCH_UP -> touchUpView
                else -> null
            }

            if (view != null) {
                buttonsContainer?.addView(view)
                // Selected state mirrors the entry's isOn flag.
                view.isSelected = effects.isOn
            }
        }

        // Listeners go on all four views, whether or not they were added back to the container.
        masksView?.setOnClickListener(onClickListener)
        touchUpView?.setOnClickListener(onClickListener)
        backgroundsView?.setOnClickListener(onClickListener)
        gesturesView?.setOnClickListener(onClickListener)

        // Each emission, whatever its value, prefetches both AI bundles; the observation ends with
        // the view lifecycle.
        faceUnityLoadViewModel
            .faceUnityEnabled
            .observe(viewLifecycleOwner) {
                // Prefetch bundles for AI effects
                faceUnityLoadViewModel.prefetchAIProcessor("ai_human_processor.bundle")
                faceUnityLoadViewModel.prefetchAIProcessor("ai_hand_processor.bundle")
            }
    }

    companion object {

        /**
         * Compared with StreamerSettingsArgs.name to decide which button an entry shows.
         */
        const val STREAMER_BACKGROUND = "backgrounds"
        const val STREAMER_GESTURES = "gestures"
        const val STREAMER_MASKS = "masks"
        const val STREAMER_TOUCH_UP = "touchUp"

        private const val ARGS_STREAMER_EFFECTS_LIST = "StreamerEffects:streamerEffectsList"
    }
}
