package sns.tags.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A tag a user can put on a broadcast or video: text tags have no image.
 */
@Parcelize
data class Tag(val id: String, val name: String, val imageUrl: String? = null) : Parcelable
