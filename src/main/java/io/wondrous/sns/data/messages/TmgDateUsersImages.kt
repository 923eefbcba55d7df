/*
 * Pairs the broadcaster's and the participant's profile photos under JSON keys of the same names.
 * Either photo may be null.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

data class TmgDateUsersImages (
    @SerializedName("broadcaster")
    val broadcaster: TmgProfilePhoto?,

    @SerializedName("participant")
    val participant: TmgProfilePhoto?
)
