/*
 * Identifies an image by network and id; toString gives its key form, and from parses that form
 * back.
 */
package io.wondrous.sns.data.model

import kotlinx.parcelize.Parcelize

@Parcelize
data class ImageId(val network: String, val id: String) : NetworkObjectId(network, id, "image") {

    init {
        // require throws IllegalArgumentException, so an empty network or id fails construction.
        require(network.isNotEmpty()) { "Network name is empty" }
        require(id.isNotEmpty()) { "ID is empty " }
    }

    override fun toString(): String = toKey()

    companion object {
        @JvmStatic
        fun from(imageIdString: String) =
            NetworkObjectId.parse(imageIdString, "image") { network, id -> ImageId(network, id) } as ImageId
    }
}
