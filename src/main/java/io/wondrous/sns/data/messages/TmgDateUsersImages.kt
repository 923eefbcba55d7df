package io.wondrous.sns.data.messages

import json.JsonKey
import io.wondrous.sns.api.tmg.profile.model.TmgProfilePhoto

/**
 * Either photo may be null, so each side needs its own check.
 */
data class TmgDateUsersImages (
    @JsonKey("broadcaster")
    val broadcaster: TmgProfilePhoto?,

    @JsonKey("participant")
    val participant: TmgProfilePhoto?
)
