/*
 * Subtitle header fragment. It inflates the subtitle layout, reports the theme given to its
 * constructor, and maps four section keys to their string resources.
 */
package sns.profile.edit.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.SnsTheme

internal class SnsProfiledEditSubtitleFragment(private val theme: SnsTheme) : SnsProfiledEditHeaderFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_header_subtitle, container, false)
    }

    override fun getSnsTheme(): SnsTheme {
        return theme
    }

    override fun getHeaderText(key: String): String? {
        // An unknown key maps to 0, which becomes null and hides the header. For example,
        // "details" shows the details string, while "edit" yields null.
        val resId = when(key) {
            "basicInfo" -> R.string.sns_profile_edit_basic_info
            "aboutMe" -> R.string.sns_profile_edit_about_me
            "interests" -> R.string.sns_profile_edit_interests
            "details" -> R.string.sns_profile_edit_details
            else -> 0
        }

        return if (resId == 0) null else getString(resId)
    }
}
