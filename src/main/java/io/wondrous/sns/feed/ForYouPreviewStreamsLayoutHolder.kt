/*
 * Wraps a feed row view and exposes its live-preview slot. The companion's showPreview places a
 * new ForYouPreviewFragment in that slot, replacing any fragment already there under the same tag.
 */
package io.wondrous.sns.feed

import android.view.View
import androidx.fragment.app.FragmentManager
import de.renmezo.calrivex.R
import io.wondrous.sns.livepreview.LivePreview
import io.wondrous.sns.livepreview.foryou.ForYouPreviewFragment

class ForYouPreviewStreamsLayoutHolder(parent: View) {
    val itemView: View = parent

    val livePreview: LivePreview = itemView.findViewById(R.id.sns_live_preview)

    companion object {
        fun showPreview(fm: FragmentManager) {
            val transaction = fm.beginTransaction()
            transaction.replace(
                    R.id.sns_live_preview,
                    ForYouPreviewFragment(),
                    "fragments:forYouPreview")
            // commit() schedules the transaction instead of running it immediately.
            transaction.commit()
        }
    }
}
