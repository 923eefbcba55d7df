/*
 * Returns the id of a broadcast, null for a null broadcast.
 */
package io.wondrous.sns.util

import io.wondrous.sns.data.model.Broadcast

object SnsUtils {

    @JvmStatic
    fun getId(broadcast: Broadcast?): String? {
        return broadcast?.id
    }
}
