/*
 * Base fragment for a profile-edit header. When its view is created, it reads an Args parcel from
 * its arguments and asks the subclass for text by that key. It then fills the header value view,
 * or hides the whole view if the text is null.
 */
package sns.profile.edit.modules

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import com.meetme.util.android.os.getParcelableDataArg

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.material.SnsMaterialFragment

import kotlinx.parcelize.Parcelize

internal abstract class SnsProfiledEditHeaderFragment : SnsMaterialFragment() {

    companion object {}

    @Parcelize
    data class Args(val key: String): Parcelable

    /** Returns the header text for [key], or null to hide the header. */
    abstract fun getHeaderText(key: String): String?

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val headerValue = view.findViewById<TextView>(R.id.sns_profile_header_value)

        val args = requireArguments().getParcelableDataArg<Args>()
        val text = getHeaderText(args.key)
        // A null result hides the root view, not just the value text, so no empty header space
        // remains.
        if (text == null) {
            view.visibility = View.GONE
        } else {
            headerValue.text = text
        }
    }
}
