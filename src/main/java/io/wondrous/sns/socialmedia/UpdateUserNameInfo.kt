/*
 * Holds a platform and a user name, and can be put into a bundle as a Parcelable.
 */
package io.wondrous.sns.socialmedia

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpdateUserNameInfo(
    val platform: String,
    val userName: String
) : Parcelable
