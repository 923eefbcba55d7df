/*
 * Shows a bottom sheet for starting a battle. It lists opponents from the view model in a
 * horizontal row and opens a tag dialog, either as an instant battle or for a chosen follower.
 * onCreate injects dependencies, onCreateDialog captures the sheet behavior once the dialog is
 * shown, and onViewCreated binds the views and observes the view model's live data. Those
 * observers drive visibility, sheet expansion, dismissal and navigation. Opening the tag dialog
 * collapses the sheet, and a child fragment result under "PARAMS_REQUEST_BATTLES" expands it
 * again.
 */
package io.wondrous.sns.battles.start

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.meetme.util.kt.Delegates
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.battles.start.opponents.BattleOpponentsAdapter
import io.wondrous.sns.battles.tags.BattlesTagDialog
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.di.SnsInjector
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialBottomSheetDialogFragment
import io.wondrous.sns.theme.material.SnsMaterialTheme
import javax.inject.Inject

internal class BattlesStartDialog : SnsMaterialBottomSheetDialogFragment(),
    BattleOpponentsAdapter.MutualFollowersListener, SnsInjectable<BattlesStartDialog> {

    /**
     * Built on first access, which is the inject call in onCreate.
     */
    val injector: SnsInjector<BattlesStartDialog> by Delegates.unsafeLazy {
        BattlesStartInjector(this)
    }
    private val snsTheme: SnsTheme
            = SnsMaterialTheme(SnsFeatureTheme(R.attr.snsBattleStartTheme, R.style.Sns_Battles_Start_Vpaas), false)

    @Inject
    lateinit var appSpecifics: SnsAppSpecifics

    @Inject
    lateinit var appConfig: ImageLoader

    @Inject
    lateinit var model: BattlesStartViewModel

    override fun getSnsTheme(): SnsTheme = snsTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onViewCreated, because the observers there read the injected model.
        injector.inject(this)
        // The result payload is ignored, and any result with this key re-expands the sheet
        // collapsed by showTagDialog. Using this fragment as lifecycle owner stops delivery once
        // it is destroyed.
        childFragmentManager.setFragmentResultListener("PARAMS_REQUEST_BATTLES", this) { _, _ ->
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet behavior is only reachable once the dialog has been shown
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // behavior is assigned only here, so showTagDialog throws if it runs before the dialog
            // is shown, and the challengers observer skips the expand until then.
            behavior = BottomSheetBehavior.from(bottomSheet)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.sns_battles_start_dialog, container, false)

    /**
     * Assigned in the dialog's show listener; the views below are assigned in onViewCreated.
     */
    private lateinit var behavior: BottomSheetBehavior<*>
    private lateinit var recyclerView: RecyclerView
    /**
     * Created on the first opponents emission and reused for every later list.
     */
    private lateinit var opponentsAdapter: BattleOpponentsAdapter
    private lateinit var allowChallengesCheckBox: CheckBox
    private lateinit var loader: View
    private lateinit var message: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        allowChallengesCheckBox = view.findViewById(R.id.sns_battles_start_allow_challenges)
        recyclerView = view.findViewById(R.id.sns_battles_start_favorites)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)

        loader = view.findViewById(R.id.sns_battle_start_loader)
        message = view.findViewById(R.id.sns_battles_start_message)

        // The instant button opens the tag dialog with EXTRA_IS_INSTANT set to true, and no user
        // is selected.
        view.findViewById<View>(R.id.sns_battles_start_instant_battle_button).setOnClickListener {
            showTagDialog(true)
        }
        view.findViewById<View>(R.id.sns_battles_start_info).setOnClickListener {

        }

        // Every challengers emission expands the sheet once it is shown, whatever its value.
        model.challengers.observe(viewLifecycleOwner) {
            if (this::behavior.isInitialized) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        // Any emission hides the loader and shows the checkbox. For a list of 3 opponents the row
        // is shown and the instant button hidden; for an empty list the row is hidden and the
        // instant button shown.
        model.opponents.observe(viewLifecycleOwner) {
            allowChallengesCheckBox.isVisible = true
            recyclerView.isVisible = it.size > 0
            loader.isVisible = false
            if (!this::opponentsAdapter.isInitialized) {
                // This fragment is passed as the listener, so follower clicks reach
                // onFollowerClicked.
                opponentsAdapter = BattleOpponentsAdapter(appConfig, this).apply { setItems(it) }
                recyclerView.adapter = opponentsAdapter
            } else {
                opponentsAdapter.setItems(it)
            }
            view.findViewById<View>(R.id.sns_battles_start_instant_battle_button).isVisible = it.isEmpty()
        }
        // Any signals event closes the sheet, whatever it carries.
        model.signals.observe(viewLifecycleOwner) {
            dismiss()
        }
        model.outgoingChallenge.observe(viewLifecycleOwner) {
            // The challenge info is passed as the argument of the outgoing challenge destination.
            findNavController().navigate(BattlesStartDialogDirections.outgoingChallenge(it))
        }
        model.errorEvents.observe(viewLifecycleOwner) {
        }
        model.errorStream.observe(viewLifecycleOwner) {
            // The view model maps a successful settings load to false, so a loaded result hides
            // the loader.
            loader.isVisible = it
        }
        model.pendingRequestsLive.observe(viewLifecycleOwner) {
            // Each pending requests emission navigates to the pending requests dialog.
            findNavController().navigate(R.id.sns_action_battlesStartDialog_to_battlesPendingRequestsDialog)
        }
    }

    override fun onFollowerClicked(details: SnsUserDetails) {
        // The follower is stored on the shared view model before the non-instant tag dialog opens.
        model.selectedUser = details
        showTagDialog(fromInstant = false)
    }

    private fun showTagDialog(fromInstant: Boolean) {
        // The tag lookup stops repeated taps from stacking a second tag dialog while one is still
        // attached.
        if (childFragmentManager.findFragmentByTag("BattlesTagDialog") == null) {
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            BattlesTagDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("EXTRA_IS_INSTANT", fromInstant)
                }
            }.show(childFragmentManager, "BattlesTagDialog")
        }
    }

    companion object

}
