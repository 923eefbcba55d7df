/*
 * Header adapter with a single GiftersTitleTextView. When a fan name is given, the title resource
 * is formatted with that name and fitted to the view, right away if the view already has a width,
 * otherwise after layout through a TitleLayoutListener. Without a name, the plain title resource
 * is shown.
 */
package io.wondrous.sns.ui.adapters

import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ui.GiftersTitleTextView
import io.wondrous.sns.ui.TitleLayoutListener
import com.meetme.util.androidx.recyclerview.SingleViewAdapter

class FansNameHeaderAdapter(@StringRes val fansHeaderTitleRes: Int, private val fansHeaderName: String?) :
    SingleViewAdapter<GiftersTitleTextView>(R.layout.sns_fans_name_header) {

    override fun onCreateViewHolder(itemType: Int, parent: RecyclerView): ViewHolder {
        return super.onCreateViewHolder(itemType, parent).apply {
            with (itemView as GiftersTitleTextView) {
                if (!fansHeaderName.isNullOrEmpty()) {
                    text = resources.getString(fansHeaderTitleRes, fansHeaderName)
                    // Before the view is measured its width is 0, so fitting is deferred to the
                    // first global layout.
                    if (width > 0) {
                        fitTitle(fansHeaderTitleRes, fansHeaderName)
                    } else {
                        viewTreeObserver.addOnGlobalLayoutListener(TitleLayoutListener(this, fansHeaderTitleRes, fansHeaderName))
                    }
                } else {
                    setText(fansHeaderTitleRes)
                }
            }
        }
    }
}
