/*
 * Body of a 400 scheduled-show error: the errors array, with one entry for each problem.
 */
package io.wondrous.sns.api.tmg.exception.scheduledshows

import com.google.gson.annotations.SerializedName

class TmgScheduledShowBadRequestException(
    @SerializedName("errors") val exceptions: List<TmgScheduledShowsException>
) : Exception()
