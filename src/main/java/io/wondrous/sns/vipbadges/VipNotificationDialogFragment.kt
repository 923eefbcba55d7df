/*
 * Shows a dialog for one VIP badge tier, which newInstance passes as a serializable argument.
 * onCreate injects dependencies before the view model is first read, because the view model's
 * factory is injected. onCreateView turns the tier into a theme style stored in themeResId, and
 * onViewCreated and the unlockables adapter reuse that style. onViewCreated then tints the header,
 * wires the buttons and binds view-model streams: the unlockables list, links opened with
 * ACTION_VIEW, and info-link click results.
 */
package io.wondrous.sns.vipbadges

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.meetme.util.androidx.lifecycle.observe
import com.meetme.util.android.ToastUtils
import com.meetme.util.android.viewIdForFragment
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.EconomyManager
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.fragment.SnsDialogFragment
import io.wondrous.sns.util.AttrResolver
import javax.inject.Inject

class VipNotificationDialogFragment : SnsDialogFragment() {

    /**
     * Found by id in the fragment's view, so it can only be read after onCreateView.
     */
    private val vipHeaderBalloonsBackground: View by viewIdForFragment(R.id.vip_header_balloons_background)

    /**
     * Created lazily with the injected factory; reading it before the injection in onCreate would
     * hit an uninitialized lateinit property.
     */
    private val viewModel: VipNotificationViewModel by viewModels { factory }

    @Inject
    lateinit var economyManager: EconomyManager

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Holds the tier style chosen in onCreateView; it stays ID_NULL until then, and also for tiers
     * outside the four handled.
     */
    private var themeResId: Int = Resources.ID_NULL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.get(requireContext())
            .inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return super.onCreateDialog(savedInstanceState).apply {
            // Requested on the freshly created dialog, before any content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Throws if the argument is absent, so the fragment must be built through newInstance.
        val badgeArg = requireNotNull(requireArguments().getSerializable(KEY_VIP_BADGE)) as SnsBadgeTier
        // Tiers without a style get ID_NULL; a theme that names no tier style gets the library's.
        val vipNotificationStyle = when (badgeArg) {
            SnsBadgeTier.TIER_1 -> AttrResolver.resolve(requireContext(), R.attr.snsVipNotificationTier1Style, R.style.Sns_VipNotification_Tier1)
            SnsBadgeTier.TIER_2 -> AttrResolver.resolve(requireContext(), R.attr.snsVipNotificationTier2Style, R.style.Sns_VipNotification_Tier2)
            SnsBadgeTier.TIER_3 -> AttrResolver.resolve(requireContext(), R.attr.snsVipNotificationTier3Style, R.style.Sns_VipNotification_Tier3)
            SnsBadgeTier.TIER_4 -> AttrResolver.resolve(requireContext(), R.attr.snsVipNotificationTier4Style, R.style.Sns_VipNotification_Tier4)
            else -> Resources.ID_NULL
        }
        themeResId = vipNotificationStyle

        // Inflating through a clone of the inflater bound to the tier theme makes the layout's
        // theme attributes resolve against that style.
        return inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
            .inflate(R.layout.sns_vip_notification_dialog_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val typedValue = TypedValue()

        // With resolveRefs true, references are followed, so typedValue.data holds the final color
        // int used as the tint.
        ContextThemeWrapper(context, themeResId).theme.resolveAttribute(R.attr.snsBadgeNotificationBalloonBackground, typedValue, true)
        DrawableCompat.setTint(vipHeaderBalloonsBackground.background, typedValue.data)

        view.findViewById<View>(R.id.vip_badge_continue_btn).setOnClickListener { dismiss() }
        // The settings button opens nothing: its listener's body is lost in the given code, and the
        // VIP settings dialog (VipSettingsDialogFragment) needs badge settings that this dialog lacks.
        view.findViewById<View>(R.id.vip_badge_info_link).setOnClickListener { viewModel.infoUrlClickedSubject.onNext(Unit) }

        val header: View = view.findViewById(R.id.vip_badge_unlock_text)
        val dash: View = view.findViewById(R.id.vip_badge_unlock_text_dash)

        val rv: RecyclerView = view.findViewById(R.id.vip_unlockables_rv)
        // Row-direction Flexbox wraps the unlockable items into lines with equal space around each
        // item.
        val layoutManager = FlexboxLayoutManager(requireContext(), FlexDirection.ROW)
        layoutManager.justifyContent = JustifyContent.SPACE_AROUND
        rv.setLayoutManager(layoutManager)
        // The adapter gets the same theme id, so its items use the tier style.
        val adapter = VipUnlockableAdapter(economyManager, themeResId)
        rv.setAdapter(adapter)

        // The header and its dash are shown only when the list has items.
        viewModel.unlockableOrder.observe(viewLifecycleOwner) {
            adapter.replaceList(it)
            if (it.isNotEmpty()) {
                header.visibility = View.VISIBLE
                dash.visibility = View.VISIBLE
            } else {
                header.visibility = View.GONE
                dash.visibility = View.GONE
            }
        }
        // Each emitted string is parsed as a URI and opened with ACTION_VIEW.
        viewModel.vipInfoLinks.observe(viewLifecycleOwner) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
        }

        // Each emission shows the generic unexpected-error toast.
        viewModel.infoUrlClicked.observe(viewLifecycleOwner) {
            ToastUtils.show(requireContext(), R.string.sns_error_unexpected, Toast.LENGTH_SHORT)
        }
    }

    companion object {
        /**
         * Key for the tier argument, written by newInstance and read in onCreateView.
         */
        private const val KEY_VIP_BADGE = "ARG_VIP_BADGE"

        @JvmStatic
        fun newInstance(badge: SnsBadgeTier): VipNotificationDialogFragment {
            return VipNotificationDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_VIP_BADGE, badge)
                }
            }
        }
    }
}
