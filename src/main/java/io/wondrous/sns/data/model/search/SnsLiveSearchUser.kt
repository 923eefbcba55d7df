/*
 * User part of a live search result; name may be null, photo may not.
 */
package io.wondrous.sns.data.model.search

import io.wondrous.sns.data.model.ProfilePhoto

data class SnsLiveSearchUser(
    val name: String?,
    val photo: ProfilePhoto
)
