package io.wondrous.sns.vipsettings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Opens [url] in the browser; without a browser nothing happens.
 */
class BERedirectOnClickListener(private val fragment: Fragment, private val url: String) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // no browser
        }
    }
}
