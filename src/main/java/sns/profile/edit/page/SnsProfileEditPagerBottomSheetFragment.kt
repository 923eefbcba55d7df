/*
 * Bottom sheet that hosts the profile edit pager. When its view is created, it reads
 * ProfileEditPageArgs and shows the pager in its content view through the child fragment manager.
 * Every pager attached to that manager gets this sheet's callback, so completion, cancel or error
 * each close the sheet. newInstance creates the sheet through the given fragment manager, storing
 * the args as a parcelable argument.
 */
package sns.profile.edit.page

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import com.meetme.util.android.os.getParcelableDataArg
import com.meetme.util.android.os.withParcelableDataArg

import io.wondrous.sns.theme.SnsTheme

import kotlin.jvm.JvmStatic

import sns.androidx.fragment.createFragment
import sns.profile.view.SnsPageBottomSheetFragment

internal class SnsProfileEditPagerBottomSheetFragment(private val theme: SnsTheme) : SnsPageBottomSheetFragment() {


    /**
     * All three outcomes dismiss in the same way; allowing state loss keeps a dismiss that arrives
     * after state saving from throwing.
     */
    val internalCallback = object : SnsProfileEditPagerFragment.Callback {
        override fun onComplete() {
            dismissAllowingStateLoss()
        }

        override fun onCancel() {
            dismissAllowingStateLoss()
        }

        override fun onError() {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set up on the child manager before super.onCreate() restores any child fragments
        childFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is SnsProfileEditPagerFragment) fragment.callback = internalCallback
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = requireArguments().getParcelableDataArg<ProfileEditPageArgs>()
        val context = requireContext()
        // The sheet's content view id becomes the container in which the pager is placed.
        val containerId = contentView.id

        SnsProfileEditPagerFragment.show(context, childFragmentManager, args, containerId)
    }

    override fun getSnsTheme(): SnsTheme {
        return theme
    }

    companion object {

        @JvmStatic
        fun newInstance(
                context: Context,
                fm: FragmentManager,
                args: ProfileEditPageArgs
        ): SnsProfileEditPagerBottomSheetFragment {
            return fm.createFragment(
                    context,
                    SnsProfileEditPagerBottomSheetFragment::class,
                    args.withParcelableDataArg()
            )
        }
    }
}
