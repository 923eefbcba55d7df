package io.wondrous.sns.videocalling.incoming

import com.google.android.material.snackbar.Snackbar

/**
 * Dismisses the fragment when the snackbar goes, whatever the event code.
 */
class DismissFragmentCallback(val fragment: IncomingVideoCallDialogFragment) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = fragment.dismissAllowingStateLoss()
}
