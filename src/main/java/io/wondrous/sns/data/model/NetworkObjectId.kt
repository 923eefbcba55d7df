/*
 * Names an object by network, type and id, and converts that triple to and from a colon-joined
 * key.
 */
package io.wondrous.sns.data.model

import android.os.Parcelable
import androidx.annotation.Size
import java.io.Serializable

abstract class NetworkObjectId(
    @Size network: String,
    @Size id: String,
    @Size private val type: String
) : Parcelable, Serializable {

    open val objectId: String = id
    open val networkName: String = network

    /**
     * Uses the open properties, so subclass overrides of objectId or networkName change the key.
     */
    fun toKey() =
        "$networkName:$type:$objectId"

    override fun toString() = toKey()

    companion object {
        /**
         * Splits a key of the form "network:type:id" and passes its network and id parts to [factory].
         */
        @JvmStatic
        fun parse(key: String?, type: String, factory: (network: String, id: String) -> Any): Any? {
            if (key == null) {
                return null
            }

            // For type "user", "net:user:123" splits into "net" and "123"; a key with no such
            // separator, or with it twice, gives a size other than two and returns null.
            val arr = key.split(":$type:")
            if (arr.size != 2) {
                return null
            }

            val (networkName, objectId) = arr
            return if (networkName.isNotBlank() && objectId.isNotBlank()) {
                factory(networkName, objectId)
            } else {
                null
            }
        }
    }
}
