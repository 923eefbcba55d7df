/*
 * Title header fragment. It inflates the title layout and uses the theme from its constructor.
 * Only the key "edit" gives text; any other key returns null, so the base class hides the header.
 */
package sns.profile.edit.modules

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.SnsTheme

internal class SnsProfiledEditTitleFragment(private val theme: SnsTheme) : SnsProfiledEditHeaderFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_profile_edit_header_title, container, false)
    }

    override fun getSnsTheme(): SnsTheme {
        return theme
    }

    override fun getHeaderText(key: String): String? {
        val resId = if(key == "edit") R.string.sns_profile_edit_title else 0
        return if (resId == 0) null else getString(resId)
    }
}
