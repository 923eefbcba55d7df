/*
 * Bottom-sheet dialog that lists received battle challenges and lets the host accept one, cancel
 * one, or toggle whether challenges are accepted. newInstance packs each challenge message into a
 * BattlesChallengesExtra argument list, and onViewCreated hands that list to the view model. The
 * view model then feeds profiles, errors, close, refresh and accept-toggle events back through
 * observers registered in onCreate. User actions go the other way: the adapter calls back into
 * this fragment, which either forwards the action to the view model or writes a result Intent with
 * FragmentUtils.setResult and dismisses. When a pending-battle status is passed, an extra banner
 * with an animated ellipsis is shown above the list.
 */
package io.wondrous.sns.battles.challenges

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ToastUtils
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import com.meetme.util.kt.Delegates
import com.selvetor.di.viewmodel.ViewModel
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.di.FragmentInjector
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.model.battles.BattleChallengeMessage
import io.wondrous.sns.data.model.battles.BattleChallengerProfile
import io.wondrous.sns.di.SnsInjectable
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialBottomSheetDialogFragment
import io.wondrous.sns.theme.material.SnsMaterialTheme
import io.wondrous.sns.util.AnimatedEllipseTextView
import io.wondrous.sns.util.MiniProfileManager

class BattlesChallengesFragment : SnsMaterialBottomSheetDialogFragment(),
        SnsInjectable<BattlesChallengesFragment>, BattlesChallengesAdapter.ChallengeActionListener {
    /**
     * Views and the adapter are lateinit because they exist only from onViewCreated onward; the
     * adapter is assigned only when arguments are present.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var progressBar: ProgressBar
    internal lateinit var acceptChallengesCheckbox: CheckBox
    internal lateinit var adapter: BattlesChallengesAdapter
    lateinit var appSpecifics: SnsAppSpecifics
    lateinit var imageLoader: ImageLoader
    lateinit var profileManager: MiniProfileManager
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @ViewModel
    internal lateinit var viewModel: BattlesChallengesViewModel
    private lateinit var pendingBattleMessage: AnimatedEllipseTextView
    private lateinit var rejectedChallengeMessage: TextView
    private lateinit var pendingBattleContainer: View

    /**
     * applied statuses values: 1 - matchmaking, 2 - outgoing
     */
    private var pendingStatus = 0

    /**
     * Nullable because it is handed to the adapter constructor as is; it becomes true only when
     * the pending status argument is positive.
     */
    private var battlePending: Boolean? = false

    private var challengeCancelled: Boolean? = false

    /**
     * Created on first access, which happens in onCreate, so the injected fields below are set
     * before any observer or view code reads them.
     */
    private val injector: FragmentInjector<BattlesChallengesFragment> by
            Delegates.unsafeLazy { BattlesChallengesInjector(this) }

    private val theme =
            SnsMaterialTheme(SnsFeatureTheme(R.attr.snsBattleChallengesTheme, R.style.Sns_Battles_Challenges_Dialog_Vpaas), false)

    companion object {
        // Argument keys used only inside this class; the EXTRA_ keys below are keys in the result
        // Intent read by whoever receives the result.
        private const val ARG_CHALLENGERS = "BattlesChallengesFragment.ARG_CHALLENGERS"
        private const val ARG_SUPPRESS_ACCEPTS = "BattlesChallengesFragment.ARG_SUPRESS_ACCEPTS"

        const val EXTRA_ACCEPTED_CHALLENGE = "BattlesChallengesFragment.EXTRA_ACCEPTED_CHALLENGE"
        const val EXTRA_REJECTED_CHALLENGES = "BattlesChallengesFragment.EXTRA_REJECTED_CHALLENGES"
        const val EXTRA_OUTGOING_CHALLENGE_CANCELLED = "BattlesChallengesFragment.EXTRA_OUTGOING_CHALLENGE_CANCELLED"
        const val BATTLE_PENDING_STATUS = "BATTLE_PENDING_STATUS"

        private const val BATTLE_DIALOG_TAG = "BattlesChallengesFragment"

        const val OUTGOING_CHALLENGE_ID = "OUTGOING_CHALLENGE_ID"

        @JvmStatic
        fun newInstance(broadcastId: String, receivedChallenges: List<BattleChallengeMessage>, suppressAccepts: Boolean, battlePendingStatus: Int?, challengeId: String?): BattlesChallengesFragment {
            val builder = Bundle()
            builder.putParcelableArrayList(ARG_CHALLENGERS,
                    ArrayList(receivedChallenges.map {
                        BattlesChallengesExtra(
                                broadcastId = broadcastId,
                                userId = it.challengerId,
                                challengeId = it.battleId,
                                tag = it.challengeId,
                                roundDurationSeconds = it.roundDurationSeconds,
                                wins = it.wins
                            )
                    })
            )
            battlePendingStatus?.let { builder.putInt(BATTLE_PENDING_STATUS, it) }
            builder.putString(OUTGOING_CHALLENGE_ID, challengeId)
            builder.putBoolean(ARG_SUPPRESS_ACCEPTS, suppressAccepts)
            return BattlesChallengesFragment()
                    .apply { arguments = builder }
        }

        @JvmStatic
        fun dismissChallengesFragment(manager: FragmentManager) {
            (manager.findFragmentByTag(BATTLE_DIALOG_TAG) as? BattlesChallengesFragment)?.dismissAllowingStateLoss()
        }
    }

    override fun getSnsTheme(): SnsTheme = theme

    fun show(manager: FragmentManager) {
        // Records the battle-challenges request code, with no target fragment, before showing
        // under the fixed tag that dismissChallengesFragment looks up.
        setTargetFragment(null, R.id.sns_request_battle_challenges)
        super.show(manager, BATTLE_DIALOG_TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        // Observers use the fragment as owner, not the view lifecycle, so they are registered once
        // per fragment instance rather than once per view.
        viewModel.challengerProfiles.observe(this, Observer {
            adapter.addOrUpdateItems(it)
        })
        viewModel.errorLiveData.observe(this, Observer<Throwable> {
            showError(it)
        })
        viewModel.closeEvent.observe(this, Observer<Void?> {
            dismiss()
        })
        viewModel.challengesStream.observe(this, Observer<Boolean> {
            // Null values are dropped, so only an explicit true or false reaches the checkbox.
            it?.let(::onAcceptChallenges)
        })
        viewModel.refreshEvent.observe(this, Observer<Void?> {
            adapter.notifyDataSetChanged()
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expands the sheet fully once it is shown so the whole list is visible at once; the cast
        // assumes the base class builds a BottomSheetDialog, and the sheet is left alone if its
        // container view is missing.
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_battles_challenges_fragment, container, false)
    }

    override fun onDestroyView() {
        // Detaches the adapter's callbacks so it cannot call into this fragment after its views
        // are gone.
        adapter.actionListener = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // With the flag set, a cancelled-outgoing result is reported before closing; otherwise the
        // normal dismiss path runs.
        if (challengeCancelled == true) {
            val data = Intent()
                    .putExtra(EXTRA_OUTGOING_CHALLENGE_CANCELLED, true)
            FragmentUtils.setResult(this, Activity.RESULT_OK, data)
            dismiss()
        } else {
            super.onDismiss(dialog)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.sns_battles_challenges_loader)

        recyclerView = view.findViewById(R.id.sns_battles_challenges_rv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        view.findViewById<Button>(R.id.sns_battles_challenges_reject).setOnClickListener { dismiss() }
        acceptChallengesCheckbox = view.findViewById(R.id.sns_accept_challenges_checkbox)
        // A click listener rather than a checked-change listener, so setting isChecked from the
        // view model in onAcceptChallenges does not echo back into setAcceptChallenges.
        acceptChallengesCheckbox.setOnClickListener {
            viewModel.setAcceptChallenges(acceptChallengesCheckbox.isChecked)
        }

        val args = arguments
        if (args == null) {
            // Without arguments there is nothing to show, so showError toasts and closes the
            // dialog.
            showError(NullPointerException("arguments == null"))
        } else {
            val suppressAccepts = args.getBoolean(ARG_SUPPRESS_ACCEPTS)
            // getInt returns 0 for a missing key, so, for example, a status of 2 gives true and an
            // absent status gives false.
            battlePending = args.getInt(BATTLE_PENDING_STATUS) > 0
            adapter = BattlesChallengesAdapter(imageLoader, this, battlePending, suppressAccepts)
            recyclerView.adapter = adapter

            // Should never be null because we're setting it as the value.
            viewModel.setChallengers(
                    args.getParcelableArrayList<BattlesChallengesExtra>(ARG_CHALLENGERS)!!
            )
        }

        // The pending views are looked up only in this branch, so these lateinit fields stay unset
        // when nothing is pending.
        if (battlePending == true) {
            pendingBattleContainer = view.findViewById(R.id.battles_pending_view)
            pendingBattleContainer.isVisible = true
            rejectedChallengeMessage = view.findViewById(R.id.sns_battles_challenge_rejected_message)
            pendingBattleMessage = view.findViewById(R.id.sns_battles_pending_message)
            pendingStatus = arguments?.getInt(BATTLE_PENDING_STATUS) ?: 0
            // Any status other than 1 or 2 shows the banner without preceding text.
            when (pendingStatus) {
                1 -> {
                    //show pending battle message if users join matchmaking queue
                    pendingBattleMessage.setPrecedingText(getString(R.string.sns_battles_pending_dialog_finding_opponent))
                }
                2 -> {
                    //show pending battle message if users send challenge
                    pendingBattleMessage.setPrecedingText(getString(R.string.sns_battles_pending_dialog_waiting_opponent))
                    arguments?.getString(OUTGOING_CHALLENGE_ID)
                }
            }

            view.findViewById<Button>(R.id.sns_battles_pending_cancel_button).setOnClickListener {
                dismiss()
            }
            // Restarts the ellipsis from one dot, and removes any queued animator run before
            // posting again, so only one animation loop is ever scheduled.
            pendingBattleMessage.dotCount = 1
            pendingBattleMessage.apply {
                handler.removeCallbacks(ellipseAnimator)
                handler.postDelayed(ellipseAnimator, intervalMillis)
            }
        }

        LiveDataUtils.observeObservable(viewModel.timeOptionsEnabled, viewLifecycleOwner) {
            // Rebinds the whole list only when the value actually changes, since every row depends
            // on this flag.
            if (adapter.timeOptionsEnabled != it) {
                adapter.timeOptionsEnabled = it
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onProfileClick(view: View) {
        // NO_POSITION is returned for a view that is no longer bound to a row, and such a click is
        // ignored.
        val index = recyclerView.getChildAdapterPosition(view)
        if (index != RecyclerView.NO_POSITION) {
            val challenger = adapter.getItem(index)
            val challengerMiniProfile = challenger.miniProfile
            val user = challengerMiniProfile.userDetails
            val userId = user?.tmgUserId
            // The mini profile opens only when the challenger has user details with a non-null
            // tmgUserId.
            if (userId != null) {
                profileManager.createMiniProfile(userId, "battle", isStreamer = true).show(requireActivity())
            }
        }
    }

    override fun onChallengeAccepted(profile: BattleChallengerProfile) {
        // The result carries the accepted challenge id together with the view model's rejected
        // challenges, then the dialog closes.
        val data = Intent()
                .putExtra(EXTRA_ACCEPTED_CHALLENGE, profile.challengeId)
                .putExtra(EXTRA_REJECTED_CHALLENGES, viewModel.rejectedChallenges)
        FragmentUtils.setResult(this, Activity.RESULT_OK, data)
        dismiss()
    }

    override fun onCancelChallenge(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            // The item is read before it is removed so the view model is told the right
            // challengeId; notifyItemRemoved then updates just that row instead of rebinding the
            // list.
            val challenger = adapter.getItem(position)
            viewModel.cancelChallenge(challenger.challengeId)
            adapter.items.removeAt(position)
            adapter.notifyItemRemoved(position)
        }
    }

    private fun onAcceptChallenges(accept: Boolean) {
        acceptChallengesCheckbox.isChecked = accept
    }

    private fun showError(error: Throwable) {
        // Logging happens only for VPaasAppSpecifics, but every error shows the generic toast and
        // closes the dialog.
        if (appSpecifics is VPaasAppSpecifics) {
            Log.e("BattlesChallenges", "Error fetching challengers", error)
        }
        ToastUtils.show(R.string.sns_errors_generic_default_try_again, requireContext())
        dismiss()
    }
}
