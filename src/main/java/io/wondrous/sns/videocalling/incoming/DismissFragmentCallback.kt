package io.wondrous.sns.videocalling.incoming

import com.google.android.material.snackbar.Snackbar

/**
 * Both overrides dismiss the fragment, whatever the event code.
 */
class DismissFragmentCallback(val fragment: IncomingVideoCallDialogFragment) : Snackbar.a_2() {
    override fun a(event: Int, snackbar: Snackbar?) = c(event)
    override fun c(event: Int) = fragment.dismissAllowingStateLoss()
}
