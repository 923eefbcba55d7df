/*
 * Each page is a bare ImageView, created on demand, added to the pager's container and used as the
 * page's own key object. setPhotos swaps the whole list and notifies the pager.
 */
package io.wondrous.sns.ui.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.ProfilePhoto

/**
 * A pager of a profile's photos, one page each, their large image (else the square one) loaded
 * centre-cropped; [fitCenter] shows each whole instead.
 */
class PhotoPagerAdapter(private val imageLoader: ImageLoader, private val fitCenter: Boolean) : PagerAdapter() {

    private var photos: List<ProfilePhoto> = emptyList()

    fun setPhotos(photos: List<ProfilePhoto>) {
        this.photos = photos
        notifyDataSetChanged()
    }

    override fun getCount() = photos.size

    /**
     * An identity check is enough because instantiateItem returns the ImageView itself as the key.
     */
    override fun isViewFromObject(view: View, item: Any) = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.scaleType = if (fitCenter) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        // A photo without a large URL falls back to its square one. The load options follow the
        // same fitCenter choice as the scale type.
        imageLoader.loadImage(photos[position].let { it.large ?: it.square }, imageView,
            if (fitCenter) ImageLoader.ImageOptions.DEFAULT else ImageLoader.ImageOptions.CENTER_CROP)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged rebuild all the pages, so a new
     * photo list is redrawn even when the count stays the same.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE
}
