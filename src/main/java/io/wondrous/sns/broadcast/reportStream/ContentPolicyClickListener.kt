/*
 * A click handler that hands url to whichever activity handles an ACTION_VIEW intent for it,
 * typically a browser.
 */
package io.wondrous.sns.broadcast.reportStream

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Opens the content policy page [url] from [fragment].
 */
internal class ContentPolicyClickListener(private val fragment: Fragment, private val url: String) : View.OnClickListener {

    override fun onClick(v: View) {
        // If no activity can handle the intent, startActivity throws ActivityNotFoundException.
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
