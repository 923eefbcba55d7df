/*
 * Fills a RecyclerView with one card per ContentResource and gives the selected card a white
 * border. The owner sets items and selectedIndex and then dispatches a DiffUtil result from the
 * nested DiffCallback. Binding loads thumbnails on a main-thread scope and reports clicks through
 * onClick with the row's position and resource.
 */
package de.renmezo.oasisplayer.oasisui.playlist

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import de.renmezo.oasisplayer.InternalOasisApi
import de.renmezo.oasisplayer.oasisui.ImageViewUtils
import de.renmezo.oasisplayer.oasisui.formatDuration
import de.renmezo.oasisplayer.oasisui.setTextOrHide
import de.renmezo.oasisplayer.player_api.ContentResource
import de.renmezo.oasisplayer.player_api.getThumbnailOrPoster
import de.renmezo.oasisplayer.oasisui.formatDuration
import de.renmezo.calrivex.R

import kotlinx.coroutines.MainScope

import databinding.PlaylistItemBinding

@InternalOasisApi
class PlaylistAdapter(
    private val onClick: (Int, ContentResource) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only read here and replaced whole by the owner, so a change appears only after a diff or
     * notify call.
     */
    var items = listOf<ContentResource>()
    /**
     * Position of the highlighted row, or null. A value outside the list's range highlights no
     * row.
     */
    var selectedIndex: Int? = null
    /**
     * Shared by every thumbnail load started while binding.
     */
    private val scope = MainScope()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val binding = (holder as ViewHolder).binding
        val resource = items[position]
        binding.title.text = resource.title
        binding.description.text = resource.subtitle
        // Holders are recycled, so a row with no image cancels any load still running on this
        // thumbnail view from its previous row.
        resource.getThumbnailOrPoster().let { image ->
            if (image != null) {
                ImageViewUtils.loadImage(scope, image, binding.thumbnail, false)
            } else {
                ImageViewUtils.cancelImageLoad(binding.thumbnail)
            }
        }
        // Appends the formatted duration, then a bullet and the age-restriction text, each only
        // when its value is non-null.
        buildString {
            resource.duration?.let { append(it.formatDuration()) }
            resource.ageRestriction?.let {
                append(" • ")
                append(binding.root.resources.getString(R.string.age_restriction_small, it.toString()))
            }
        }.also { durationAndRestriction ->
            binding.subtitle.setTextOrHide(durationAndRestriction)
        }

        // The stroke is set on every bind because a recycled holder keeps the previous row's
        // colour. Unselected rows get the themed border colour list.
        if (selectedIndex != position) {
            binding.root.setStrokeColor(ResourcesCompat.getColorStateList(binding.root.resources, R.color.playlist_item_border, null))
        } else {
            binding.root.setStrokeColor(ColorStateList.valueOf(Color.WHITE))
        }

        // The listener reads the holder's position at click time so it reports the row's current
        // position and resource.
        binding.root.setOnClickListener {
            val currentPosition = holder.bindingAdapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                onClick.invoke(currentPosition, items[currentPosition])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates without attaching to the parent, because RecyclerView adds the view itself.
        val binding = PlaylistItemBinding.bind(
            LayoutInflater.from(parent.context).inflate(R.layout.playlist_item, parent, false)
        )
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: PlaylistItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Matches rows between an old and a new playlist and selection. Rows count as the same item
     * when title, subtitle and image agree, unless the selection moved and only one side is the
     * selected row.
     */
    class DiffCallback(
        val oldList: List<ContentResource>,
        val newList: List<ContentResource>,
        val oldPlaylistIndex: Int?,
        val newPlaylistIndex: Int?,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldIsSelected = oldPlaylistIndex == oldItemPosition
            val newIsSelected = newPlaylistIndex == newItemPosition
            val indexNotChanged = oldPlaylistIndex == newPlaylistIndex
            // When the index changes, for example from 1 to 2, old 1 and new 1 differ, and so do
            // old 2 and new 2. DiffUtil then replaces those rows, so they rebind with their new
            // border.
            if (!indexNotChanged && oldIsSelected != newIsSelected ) {
                return false
            }
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.title == newItem.title &&
                oldItem.subtitle == newItem.subtitle &&
                oldItem.getThumbnailOrPoster() == newItem.getThumbnailOrPoster()
        }

        /**
         * Matched items count as unchanged, so no change payloads are sent. Visible updates come
         * from areItemsTheSame reporting a difference.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true
        }
    }
}
