/*
 * Turns guest-broadcast events into on-screen UI: a long snackbar, toasts, modal dialogs built
 * through ModalBuilder, and the add-guest and guest-details dialog fragments. The class keeps no
 * state of its own, and each call builds new views from the Context, FragmentManager or Fragment
 * it is given. Most dialogs are shown under fixed string tags such as
 * "GuestNavigator:dialog:removeActiveGuest", and showGuestTutorial later looks them up by those
 * same tags to remove them, so a tag changed in one place must change in both. Confirmation
 * dialogs go through showWithTarget with an R.id request value, while plain notices use show.
 */
package io.wondrous.sns.broadcast.guest.navigation

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.meetme.util.android.BundleArgs
import com.meetme.util.android.FragmentUtils
import com.meetme.util.android.ToastUtils
import com.selvetor.sns.features.SnsFeature
import de.renmezo.calrivex.R
import io.wondrous.sns.broadcast.guest.request.GuestRequestsFragment
import io.wondrous.sns.broadcast.guest.request.MultiGuestAddGuestFragment
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.fragment.ModalBuilder
import io.wondrous.sns.util.AttrResolver
import com.meetme.util.okhttp.MaxGuestsReachedException
import io.wondrous.sns.broadcast.guest.JoinGuestBroadcastNueDialog
import io.wondrous.sns.data.exception.GuestJoinOwnBroadcastException

class GuestNavigatorImpl : GuestNavigator {

    override fun showSnackbar(view: View, @StringRes messageResId: Int) {
        val snackbar = Snackbar.make(view, messageResId, Snackbar.LENGTH_LONG)
        // The colour comes from a theme attribute resolved against the view's own context, so the
        // theme in effect at that view decides it. The attribute must resolve to a colour resource
        // for ContextCompat.getColor to succeed.
        val resourceId = AttrResolver.resolve(R.attr.snsGuestBroadcastSnackbarBackgroundColor, view.context).resourceId
        val backgroundColor = ContextCompat.getColor(view.context, resourceId)
        snackbar.view.setBackgroundColor(backgroundColor)
        snackbar.show()
    }

    /**
     * The branches are checked in order, and the two known exceptions get an OK-only modal in the
     * parent's child fragment manager. requireContext throws if the parent is not attached, so
     * this must be called only while it is.
     */
    override fun showError(parent: Fragment, error: Throwable) {
        val context = parent.requireContext()

        when {
            error is MaxGuestsReachedException -> {
                ModalBuilder(context).run {
                    title = context.getString(R.string.sns_max_guests_reached_title)
                    message = context.getString(R.string.sns_max_guests_reached_msg)
                    positiveText = context.getString(R.string.sns_btn_ok)
                    // showGuestTutorial removes this tag from the same childFragmentManager.
                    build().show(parent.childFragmentManager, "GuestNavigator:dialog:limitReached")
                }
            }
            error is GuestJoinOwnBroadcastException -> {
                ModalBuilder(context).run {
                    title = context.getString(R.string.sns_guest_join_own_broadcast_title)
                    message = context.getString(R.string.sns_guest_join_own_broadcast_msg)
                    positiveText = context.getString(R.string.sns_btn_ok)
                    build().show(parent.childFragmentManager, "GuestNavigator:dialog:joinOwnBroadcast")
                }
            }
            else -> {
                // Any other Throwable ends here as a generic try-again toast, with no dialog.
                ToastUtils.show(
                    R.string.sns_errors_generic_default_try_again,
                    context
                )
            }
        }
    }

    override fun showRequestDialog(fragmentManager: FragmentManager,
                          userName: String?) {
        // The tag lookup stops a second add-guest dialog from stacking while one is already
        // registered. It only works because the same tag string is passed to show below.
        if (fragmentManager.findFragmentByTag("MultiGuestAddGuestFragment") == null) {
            val dialog = MultiGuestAddGuestFragment()
            // userName may be null and is stored as it is under this argument key.
            dialog.arguments = BundleArgs.of("MultiGuestAddGuestFragment:args:userName", userName)
            dialog.show(fragmentManager, "MultiGuestAddGuestFragment")
        }
    }

    override fun showEndGuestDialog(context: Context,
                           fragmentManager: FragmentManager,
                           @StringRes messageResId: Int, @IdRes requestCode: Int) {
        ModalBuilder(context).run {
            title = context.getString(R.string.sns_end_guest_dialog_title)
            message = context.getString(messageResId)
            positiveText = context.getString(R.string.sns_end_guest_dialog_positive_text)
            negativeText = context.getString(R.string.sns_cancel)
            // The null tag means this dialog cannot be found later by tag, and showGuestTutorial
            // does not remove it.
            build().showWithTarget(requestCode, fragmentManager, null)
        }
    }

    override fun showGuestDetails(fragmentManager: FragmentManager,
                         userDetails: SnsUserDetails) {
        val dialog = JoinGuestBroadcastNueDialog()
        // The Bundle is sized for the two entries. The gender is stored with putSerializable, so
        // its type must be Serializable.
        dialog.arguments = Bundle(2).apply {
            putString("KEY_FIRST_NAME", userDetails.firstName)
            putSerializable("KEY_GENDER", userDetails.gender)
        }
        dialog.setTargetFragment(dialog.targetFragment, R.id.sns_join_guest_broadcast_nue_modal)
        // The tag is the class simple name, which showGuestTutorial uses to find and dismiss this
        // dialog.
        dialog.show(fragmentManager, JoinGuestBroadcastNueDialog::class.java.simpleName)
    }

    override fun showFeatureDialog(context: Context,
                          fragmentManager: FragmentManager,
                          featureType: SnsFeature) {
        // The feature picks the message. For example, NEXT_DATE gives the next-date text, and any
        // feature other than the two listed gives sns_feature_unavailable. This modal sets no
        // title.
        val messageId: Int = when (featureType) {
            SnsFeature.NEXT_GUEST -> R.string.sns_next_guest_disabled_dialog_message
            SnsFeature.NEXT_DATE -> R.string.sns_next_date_guest_disabled_dialog_message
            else -> R.string.sns_feature_unavailable
        }
        ModalBuilder(context).run {
            message = context.getString(messageId)
            positiveText = context.getString(R.string.sns_btn_ok)
            build().show(fragmentManager, "GuestNavigator:dialog:featureDisabled")
        }
    }

    override fun showGuestBroadcasterDialog(context: Context, fragmentManager: FragmentManager) {
        ModalBuilder(context).run {
            title = context.getString(R.string.sns_stop_streaming)
            message = context.getString(R.string.sns_end_guest_stream)
            positiveText = context.getString(R.string.sns_end_stream)
            negativeText = context.getString(R.string.sns_cancel)
            // showGuestTutorial removes this tag from parentFragmentManager, so the dialog is only
            // cleared there if the caller passed that manager.
            build().showWithTarget(R.id.sns_request_end_guest_broadcast, fragmentManager, "GuestNavigator:dialog:endGuestBroadcast")
        }
    }

    override fun showPendingRequestDialog(context: Context, fragmentManager: FragmentManager) {
        ModalBuilder(context).run {
            title = context.getString(R.string.sns_guest_cancel_request_title)
            message = context.getString(R.string.sns_guest_cancel_request_msg)
            positiveText = context.getString(R.string.sns_guest_cancel_request_positive)
            negativeText = context.getString(R.string.sns_guest_cancel_request_negative)
            // Like the end-broadcast dialog, this tag is removed later through
            // parentFragmentManager only.
            build().showWithTarget(
                R.id.sns_request_to_cancel_guest_request,
                fragmentManager,
                "GuestNavigator:dialog:cancelGuestRequest"
            )
        }
    }

    override fun showTaggedFragment(parent: Fragment, userName: String?) {
        val context = parent.requireContext()
        ModalBuilder(context).run {
            themeRes = AttrResolver.resolve(R.attr.snsModalDialogGuestTheme, context).resourceId
            title = context.getString(R.string.sns_guest_unavailable_title)
            // isNullOrBlank means a name of only spaces also gets the generic message, not a
            // sentence with an empty name.
            message = if (userName.isNullOrBlank()) {
                context.getString(R.string.sns_guest_unavailable_msg_generic)
            } else {
                context.getString(R.string.sns_guest_unavailable_msg, userName)
            }
            positiveText = context.getString(R.string.sns_btn_ok)
            // The null tag keeps this dialog out of the tag-based cleanup in showGuestTutorial.
            build().showWithTarget(R.id.sns_request_guest_is_not_available, parent.childFragmentManager, null)
        }
    }

    override fun showUserNameDialog(context: Context,
                                    fragmentManager: FragmentManager,
                                    userName: String?) {
        // The result is a pair of title and message, both chosen by the same null or blank test. A
        // name like " " gives the no-name pair.
        val name = if (userName.isNullOrBlank()) {
            context.getString(R.string.sns_guest_kick_confirmation_title_no_name) to
            context.getString(R.string.sns_guest_kick_confirmation_msg_no_name)
        } else {
            context.getString(R.string.sns_guest_kick_confirmation_title, userName) to
            context.getString(R.string.sns_guest_kick_confirmation_msg, userName)
        }
        ModalBuilder(context).run {
            title = name.first
            message = name.second
            positiveText = context.getString(R.string.sns_guest_kick_confirmation_positive)
            negativeText = context.getString(R.string.sns_cancel)
            // showGuestTutorial removes this tag from both the parent's and the child's manager,
            // because the caller chooses which manager is used here.
            build().showWithTarget(R.id.sns_request_kick_my_guest, fragmentManager, "GuestNavigator:dialog:removeActiveGuest")
        }
    }

    override fun showJoinCallout(context: Context, fragmentManager: FragmentManager) {
        ModalBuilder(context).run {
            themeRes = AttrResolver.resolve(R.attr.snsModalDialogGuestTheme, context).resourceId
            title = context.getString(R.string.sns_remove_active_guests_dialog_title)
            message = context.getString(R.string.sns_end_stream_or_remove_all_guests_dialog_body)
            positiveText = context.getString(R.string.sns_guest_requests_remove_all)
            neutralText = context.getString(R.string.sns_end_stream)
            // This is the only modal in this class that sets cancelable, and the others leave it
            // at the builder's default. It has a neutral end-stream button and no negative button.
            cancelable = true
            build().showWithTarget(
                R.id.sns_request_end_stream_or_remove_all_guests,
                fragmentManager, "GuestNavigator:dialog:endStreamOrRemoveAllGuests")
        }
    }

    /**
     * Shows nothing itself and only clears guest UI from the given parent. Each tag is looked up
     * only in the manager it is listed with, so a dialog shown through a different manager is left
     * in place.
     */
    override fun showGuestTutorial(parent: GuestNavigationFragment) {
        FragmentUtils.removeDialog(parent.childFragmentManager, "GuestNavigator:dialog:removeAllActiveGuests")
        val nueDialog = parent.childFragmentManager.findFragmentByTag(JoinGuestBroadcastNueDialog::class.java.simpleName)
        // The type check means a fragment of another class under the same tag is left alone.
        if (nueDialog is JoinGuestBroadcastNueDialog) {
            nueDialog.dismiss()
        }
        // The fragment tagged GuestRequestsFragment is removed as well, though this class never
        // adds a fragment under that tag.
        FragmentUtils.removeFragment(parent.childFragmentManager, "GuestRequestsFragment")
        FragmentUtils.removeDialog(parent.parentFragmentManager, "GuestNavigator:dialog:removeActiveGuest")
        FragmentUtils.removeDialog(parent.childFragmentManager, "GuestNavigator:dialog:removeActiveGuest")
        FragmentUtils.removeDialog(parent.parentFragmentManager, "GuestNavigator:dialog:cancelGuestRequest")
        FragmentUtils.removeDialog(parent.parentFragmentManager, "GuestNavigator:dialog:endGuestBroadcast")
        FragmentUtils.removeDialog(parent.parentFragmentManager, "GuestNavigator:dialog:endStreamOrRemoveAllGuests")
        FragmentUtils.removeDialog(parent.childFragmentManager, "GuestNavigator:dialog:featureDisabled")
        FragmentUtils.removeDialog(parent.childFragmentManager, "GuestNavigator:dialog:limitReached")
        FragmentUtils.removeDialog(parent.childFragmentManager, "GuestNavigator:dialog:joinOwnBroadcast")
    }

    /**
     * The named texts need both names. The title is formatted with the current guest's name only,
     * and the message is formatted with both names.
     */
    override fun showReplaceGuestDialog(parent: GuestRequestsFragment,
                                        currentGuestName: String?,
                                        newGuestName: String?) {
        // The no-name texts are used when either name is null or blank.
        val texts = if (currentGuestName.isNullOrBlank() || newGuestName.isNullOrBlank()) {
            parent.getString(R.string.sns_guest_replace_confirmation_title_no_name) to
            parent.getString(R.string.sns_guest_replace_confirmation_msg_no_name)
        } else {
            parent.getString(R.string.sns_guest_replace_confirmation_title, currentGuestName) to
            parent.getString(R.string.sns_guest_replace_confirmation_msg, currentGuestName, newGuestName)
        }
        ModalBuilder(parent.requireContext()).run {
            title = texts.first
            message = texts.second
            // context here is resolved through the ModalBuilder receiver of run, because this
            // method declares no local context.
            positiveText = context.getString(R.string.sns_guest_replace_confirmation_positive)
            negativeText = context.getString(R.string.sns_cancel)
            build().showWithTarget(R.id.sns_request_replace_my_guest, parent.childFragmentManager, null)
        }
    }

    /**
     * Despite its name, this method shows a remove-all-active-guests confirmation. requestCount is
     * passed as the format argument of the message, so a count of 3 fills that placeholder with 3.
     */
    override fun setRequestCount(parent: GuestRequestsFragment, requestCount: Int) {
        val context = parent.requireContext()
        ModalBuilder(context).run {
            themeRes = AttrResolver.resolve(R.attr.snsModalDialogGuestTheme, context).resourceId
            title = context.getString(R.string.sns_remove_active_guests_dialog_title)
            message = context.getString(R.string.sns_remove_active_guests_dialog_message, requestCount)
            positiveText = context.getString(R.string.sns_guest_requests_remove_all)
            negativeText = context.getString(R.string.sns_cancel)
            // This tag is the first one showGuestTutorial removes, and it does so from the same
            // childFragmentManager.
            build().showWithTarget(R.id.sns_multi_guest_remove_active_guests_dialog, parent.childFragmentManager, "GuestNavigator:dialog:removeAllActiveGuests")
        }
    }

    private companion object
}
