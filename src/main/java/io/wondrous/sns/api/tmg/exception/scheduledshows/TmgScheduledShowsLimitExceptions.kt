/*
 * Body of a 412 response, thrown as one exception that carries every limit entry.
 */
package io.wondrous.sns.api.tmg.exception.scheduledshows

import com.google.gson.annotations.SerializedName

class TmgScheduledShowsLimitExceptions(
    @SerializedName("errors") val exceptions: List<TmgScheduledShowsLimitException>
) : Exception()
