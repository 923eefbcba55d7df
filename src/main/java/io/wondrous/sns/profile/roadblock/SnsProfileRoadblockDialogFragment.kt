/*
 * Shows the profile roadblock as a fullscreen dialog that hosts the profile edit pager for one
 * trigger. Dependencies are injected on attach. The child fragment manager is then given the
 * factory and a listener that routes pager events here. Once the view exists, the pager is shown
 * in the container using the trigger name from the arguments. Completion and errors are passed to
 * the outer callback and dismiss the dialog. A cancel dismisses only after the user confirms in a
 * close dialog.
 */
package io.wondrous.sns.profile.roadblock

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager

import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.os.withParcelableDataArg

import de.renmezo.calrivex.R

import io.wondrous.sns.profile.roadblock.content.RoadblockContentDialogFactory
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.services.SnsServiceLocator
import io.wondrous.sns.theme.SnsTheme
import io.wondrous.sns.theme.material.SnsMaterialDialogFragment

import javax.inject.Inject

import sns.profile.edit.page.ProfileEditPageArgs
import sns.profile.edit.page.SnsProfileEditPagerFragment

class SnsProfileRoadblockDialogFragment : SnsMaterialDialogFragment() {

    /**
     * Set by injection in onAttach and passed to the base class through getSnsTheme.
     */
    @Inject
    @JvmField
    var theme: SnsTheme? = null

    /**
     * Installed on the child manager in onCreate, so the child fragments it instantiates go
     * through this factory.
     */
    @Inject
    lateinit var fragmentFactory: FragmentFactory

    /**
     * Set in onViewCreated; onCancel reads it, so a cancel must come after the view is created.
     */
    private lateinit var dialogFactory: RoadblockContentDialogFactory

    /**
     * The outer listener receives completion and errors but never cancels, which this dialog
     * handles itself.
     */
    var callback: SnsProfileEditPagerFragment.Callback? = null

    private val internalCallback = object : SnsProfileEditPagerFragment.Callback {

        override fun onComplete() {
            callback?.onComplete()
            // Dismissing with state loss allowed avoids a throw if the event arrives after the
            // state has been saved.
            dismissAllowingStateLoss()
        }

        override fun onCancel() {
            // A cancel is not forwarded; the dialog closes only when the close dialog's listener
            // runs.
            dialogFactory.showCloseDialog(requireContext(), { _, _ ->
                dismissAllowingStateLoss()
            })
        }

        override fun onError() {
            callback?.onError()
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int = R.style.SnsFullscreenDialog_Background_80

    override fun onAttach(context: Context) {
        // Runs before super.onAttach so the fields are set for onCreate. A null locator and a
        // missing component both reach error(), which throws IllegalStateException.
        val locator: SnsServiceLocator? = AndroidServiceLocator.from(context)
        (locator?.getService(ProfileRoadblockComponent::class.java)
                ?: error("Unable to find ${ProfileRoadblockComponent::class.java.simpleName}"))
                .inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are set before super.onCreate restores saved child fragments, so a restored pager
        // is created by the factory and gets the callback.
        childFragmentManager.apply {
            fragmentFactory = this@SnsProfileRoadblockDialogFragment.fragmentFactory
            // Hooks the attached pager fragment up to this dialog's callback
            addFragmentOnAttachListener { _, fragment ->
                if (fragment is SnsProfileEditPagerFragment) {
                    fragment.callback = internalCallback
                }
            }
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
         inflater.inflate(R.layout.sns_profile_roadblock_dialog_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // Runs after each resume, once the dialog's window exists.
        dialog?.window?.setWindowAnimations(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recreated with each view and bound to the view's lifecycle owner, not the fragment's.
        dialogFactory = RoadblockContentDialogFactory(requireContext(), viewLifecycleOwner)
        // The arguments must hold ProfileRoadblockArgs, as show sets them; requireArguments throws
        // if there are none.
        val triggerName = requireArguments().getParcelableDataArg<ProfileRoadblockArgs>().triggerName
        val args = ProfileEditPageArgs(triggerName = triggerName)

        // Adding the pager to the child manager fires the attach listener, which installs
        // internalCallback.
        SnsProfileEditPagerFragment.show(
            requireContext(),
            childFragmentManager,
            args,
            R.id.sns_roadblock_fragment_container
        )
    }

    override fun getSnsTheme(): SnsTheme? = theme

    companion object {

        /**
         * show returns the fragment already held under this tag instead of adding a second one.
         */
        private const val TAG = "tag-sns-profile-roadblock-dialog"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, args: ProfileRoadblockArgs): SnsProfileRoadblockDialogFragment {
            // When a dialog already exists it is returned unchanged, and the new args are ignored.
            val dialog = (fragmentManager.findFragmentByTag(TAG) as? SnsProfileRoadblockDialogFragment) ?: run {
                SnsProfileRoadblockDialogFragment().apply {
                    arguments = args.withParcelableDataArg()
                    // showNow commits immediately, so a later show call finds this fragment under
                    // TAG.
                    showNow(fragmentManager, TAG)
                }
            }

            return dialog
        }
    }
}
