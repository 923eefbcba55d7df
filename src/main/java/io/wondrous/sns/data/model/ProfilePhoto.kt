/*
 * Holds one profile image's optional square and large strings and ImageId; EMPTY has every field
 * null.
 */
package io.wondrous.sns.data.model

data class ProfilePhoto(
        val square: String? = null,
        val large: String? = null,
        val id: ImageId? = null
) {
    override fun toString(): String {
        return "ProfilePhoto(square=$square, large=$large, id=$id)"
    }

    companion object {
        @JvmField
        val EMPTY = ProfilePhoto()
    }
}
