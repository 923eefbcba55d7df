/*
 * A bottom sheet that lets the user pick a battle duration before sending a challenge. The view
 * model supplies the durations and an initial choice. Taps in the adapter and on the find button
 * are pushed back into the view model as events. When the view model emits the selected duration,
 * the dialog passes it, with the tag from its arguments, to the parent through a fragment result
 * and then closes.
 */
package io.wondrous.sns.battles.duration

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsThemedBottomSheetDialogFragment

class BattlesDurationDialog : SnsThemedBottomSheetDialogFragment(), SnsInjectable<BattlesDurationDialog> {

    /**
     * The injector is created on first use, which is the inject call in onCreate.
     */
    private val injector: SnsInjector<BattlesDurationDialog> by Delegates.unsafeLazy { BattlesDurationInjector(this) }

    lateinit var viewModel: BattlesDurationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, which reads the lateinit viewModel.
        injector.inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Opens the sheet fully expanded, so the whole duration list shows instead of the
        // collapsed peek height.
        dialog.setOnShowListener { (it as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_battles_parameters_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val closeButton = view.findViewById<ImageButton>(R.id.sns_battle_parameters_close_button)
        val findButton: TextView = view.findViewById(R.id.sns_battles_parameters_find_button)
        val durationList: RecyclerView = view.findViewById(R.id.sns_battles_parameters_recycler_view)

        val battleType: TextView = view.findViewById(R.id.sns_battle_parameters_battle_type)
        val hint: TextView = view.findViewById(R.id.sns_battles_parameters_hint)
        val description: TextView = view.findViewById(R.id.sns_battles_parameters_description)

        closeButton.setOnClickListener { dismiss() }

        val durationAdapter = BattlesDurationAdapter {
            // Passes the tapped list position on to the view model.
            viewModel.durationSelectedPosition.onNext(it)
        }

        val flexboxLayoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            // Rows wrap and are centered, so a shorter last row, such as the 2 of 5 items, sits in
            // the middle.
            justifyContent = JustifyContent.CENTER
        }

        durationList.layoutManager = flexboxLayoutManager
        durationList.adapter = durationAdapter

        findButton.setOnClickListener { viewModel.findClicked.onNext(Unit) }

        findButton.setText(R.string.sns_battles_tag_dialog_send_challenge)
        battleType.setText(R.string.sns_battles_challenge)
        hint.setText(R.string.sns_battles_duration_hint)
        description.setText(R.string.sns_battles_duration_description)

        viewModel.durations.observeWithViewLifecycle { durations ->
            durationAdapter.setItems(durations)
        }
        viewModel.initialDuration.observeWithViewLifecycle {
            val previousPosition = durationAdapter.selectedPosition
            // Does nothing if the position is already selected. Otherwise it redraws the new and
            // old rows and reports the position as a tap would, so the view model learns the
            // initial choice.
            if (previousPosition != it) {
                durationAdapter.selectedPosition = it
                durationAdapter.notifyItemChanged(it)
                durationAdapter.notifyItemChanged(previousPosition)
                durationAdapter.durationListener.invoke(durationAdapter.selectedPosition)
            }
        }
        viewModel.selectedDuration.observeWithViewLifecycle {
            // The selected tag string is copied from this dialog's arguments under the same key.
            // requireArguments throws if the dialog was created without arguments, and a missing
            // key yields null.
            setFragmentResult(
                PARAMS_REQUEST_BATTLES,
                bundleOf(
                    "BattlesTagDialog.EXTRA_SELECTED_TAG" to requireArguments().getString("BattlesTagDialog.EXTRA_SELECTED_TAG"),
                    BATTLE_DURATION_EXTRA to it
                )
            )
            dismiss()
        }
        viewModel.durationSelected.observeWithViewLifecycle {
            // Enables Find only while the view model reports a chosen duration.
            findButton.isEnabled = it
        }
    }

    companion object {
        /**
         * The request key a parent listens on to receive the chosen tag and duration.
         */
        const val PARAMS_REQUEST_BATTLES = "PARAMS_REQUEST_BATTLES"
        const val BATTLE_DURATION_EXTRA = "BATTLE_DURATION_EXTRA"
    }
}
