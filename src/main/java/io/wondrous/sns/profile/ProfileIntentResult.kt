package io.wondrous.sns.profile

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a profile screen hands back with its "toggle follow" result: the user shown, whether they
 * were followed when it was asked, and where the request came from.
 */
@Parcelize
data class ProfileIntentResult(val userId: String, val isFollowing: Boolean, val source: String?) : Parcelable
