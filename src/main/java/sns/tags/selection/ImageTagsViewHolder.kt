/*
 * Binds an image tag into a row: the ImageLoader loads the tag's imageUrl into the image view, and
 * the indicator is visible when selected, otherwise invisible but still taking its space.
 */
package sns.tags.selection

import android.view.View
import android.widget.ImageView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import sns.tags.data.model.Tag

internal class ImageTagsViewHolder(
        private val imageLoader: ImageLoader,
        view: View
) : TagsViewHolder(view) {

    private val imageView: ImageView = view.findViewById(R.id.sns_tag_image)
    private val indicatorView: View = view.findViewById(R.id.sns_tag_indicator)

    override fun bind(tag: Tag, isSelected: Boolean) {
        imageLoader.loadImage(imageView, tag.imageUrl)
        indicatorView.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }
}
