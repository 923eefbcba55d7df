/*
 * Collects modal settings in mutable properties, all optional with defaults. build packs them into
 * the arguments Bundle of a new SnsModalDialogFragment, so later changes to the builder do not
 * affect a fragment that was already built.
 */
package io.wondrous.sns.fragment

import android.content.Context
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes

class ModalBuilder(val context: Context) {

    var title: CharSequence? = null
    var message: CharSequence? = null
    var outsideHint: CharSequence? = null
    @DrawableRes var imageRes: Int? = null
    var positiveText: CharSequence? = null
    var negativeText: CharSequence? = null
    var neutralText: CharSequence? = null
    var showCancelButton: Boolean = false
    var requestKey: String? = null
    /**
     * Zero is written to ARG_THEME when no theme is set.
     */
    @StyleRes var themeRes: Int = 0

    var cancelable: Boolean = true

    fun build(): SnsModalDialogFragment {
        val fragment = SnsModalDialogFragment()
        fragment.arguments = Bundle().apply {
            putCharSequence("ARG_TITLE", title)
            // The sub title is always stored as null, since the builder has no property for it.
            putCharSequence("ARG_SUB_TITLE", null)
            putCharSequence("ARG_MESSAGE", message)
            putCharSequence("ARG_POSITIVE_TEXT", positiveText)
            putCharSequence("ARG_NEUTRAL_TEXT", neutralText)
            putCharSequence("ARG_NEGATIVE_TEXT", negativeText)
            putCharSequence("ARG_OUTSIDE_HINT", outsideHint)
            putBoolean("ARG_CANCELABLE", cancelable)
            putBoolean("ARG_SHOW_CANCEL_BTN", showCancelButton)
            // The image key is written only when imageRes is non-null, so an unset image shows up
            // as a missing key rather than a value.
            imageRes?.let { putInt("ARG_IMAGE", it) }
            putInt("ARG_THEME", themeRes)
            putString("ARG_REQUEST_KEY", requestKey)
        }
        return fragment
    }
}
