/*
 * Runs the bottom sheet where the user picks a battle tag and then either starts the search or
 * moves on to choosing a duration. Tags come from BattlesTagViewModel into BattlesTagAdapter, and
 * picking one enables the find button and stores the tag on the model. A find click goes through
 * the model's durationDialogRequests. For a challenge with duration options on, it opens
 * BattlesDurationDialog with the tag name; otherwise it posts the tag name as a fragment result
 * under PARAMS_REQUEST_BATTLES and closes. The adapter is created in onViewCreated, which runs
 * before the LiveData observers set up in onCreate become active at onStart, so those observers
 * can use it.
 */
package io.wondrous.sns.battles.tags

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.kt.Delegates
import de.renmezo.calrivex.R
import io.wondrous.sns.battles.duration.BattlesDurationDialog
import io.wondrous.sns.data.model.battles.SnsTag
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedBottomSheetDialogFragment
import javax.inject.Inject

class BattlesTagDialog : SnsThemedBottomSheetDialogFragment(), SnsInjectable<BattlesTagDialog>, BattlesTagAdapter.BattlesTagAdapterListener {

    private val injector: SnsInjector<BattlesTagDialog> by Delegates.unsafeLazy { BattlesTagInjector(this) }

    @Inject
    lateinit var model: BattlesTagViewModel

    private lateinit var findButton: Button
    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: BattlesTagAdapter
    /**
     * True means an instant battle and false a challenge; onViewCreated sets it from the
     * arguments.
     */
    private var isInstant = true

    override fun onResume() {
        super.onResume()
        // Loads only while the list is empty, so coming back to the sheet does not fetch the tags
        // again.
        if (adapter.items.isEmpty()) {
            model.loadTags()
        }
    }

    override fun onDestroy() {
        // The adapter keeps this fragment as its listener; clearing it stops later clicks from
        // reaching a destroyed fragment.
        adapter.mListener = null
        super.onDestroy()
    }

    override fun onTagSelected(tag: SnsTag?) {
        findButton.isEnabled = tag != null
        model.selectedTag = tag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        model.tagsLiveData.observe(this) { tags -> adapter.setItems(tags) }

        // Any load error closes the sheet.
        model.errorLiveData.observe(this) { dismiss() }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState)
        .also { dialog -> dialog.setOnShowListener { (it as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED } }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.sns_battles_parameters_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findButton = view.findViewById(R.id.sns_battles_parameters_find_button)
        recyclerView = view.findViewById(R.id.sns_battles_parameters_recycler_view)
        recyclerView.layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.CENTER
        }
        adapter = BattlesTagAdapter(this)
        recyclerView.adapter = adapter

        // With no arguments at all this gives false (challenge), while arguments that lack the key
        // give true (instant).
        isInstant = arguments?.getBoolean(EXTRA_IS_INSTANT, true) ?: false

        view.findViewById<ImageButton>(R.id.sns_battle_parameters_close_button).setOnClickListener { dismiss() }

        findButton.setOnClickListener { model.onDurationDialogRequested() }

        val battleTypeView: TextView = view.findViewById(R.id.sns_battle_parameters_battle_type)

        model.durationOptionsEnabled.observeWithViewLifecycle { isDurationEnabled ->
            if (isInstant) {
                findButton.setText(R.string.sns_battles_tag_dialog_find_opponent)
                battleTypeView.setText(R.string.sns_battles_start_dialog_instant_battle)

            } else {
                findButton.setText(
                    if (isDurationEnabled) R.string.sns_btn_continue
                    else R.string.sns_battles_tag_dialog_send_challenge
                )
                battleTypeView.setText(R.string.sns_battles_challenge)
            }

        }

        model.durationDialogRequests.observeWithViewLifecycle { isDurationEnabled ->
            val tag = requireNotNull(model.selectedTag).name
            if (isDurationEnabled && !isInstant) {
                // Skips showing a second duration dialog if one is already open, for example after
                // a quick double tap.
                if (parentFragmentManager.findFragmentByTag(DURATION_DIALOG_TAG) == null) {
                    BattlesDurationDialog().apply {
                        arguments = bundleOf(EXTRA_SELECTED_TAG to tag)
                    }.show(parentFragmentManager, DURATION_DIALOG_TAG)
                }
            } else {
                setFragmentResult(PARAMS_REQUEST_BATTLES, bundleOf(EXTRA_SELECTED_TAG to tag))
                dismiss()
            }
        }
    }

    companion object {
        const val PARAMS_REQUEST_BATTLES = "PARAMS_REQUEST_BATTLES"
        const val EXTRA_SELECTED_TAG = "BattlesTagDialog.EXTRA_SELECTED_TAG"
        const val EXTRA_IS_INSTANT = "EXTRA_IS_INSTANT"
        const val DURATION_DIALOG_TAG = "BATTLE_DURATION_DIALOG_TAG"
    }
}
