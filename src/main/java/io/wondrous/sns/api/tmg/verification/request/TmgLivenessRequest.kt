package io.wondrous.sns.api.tmg.verification.request

import ge.b_2

import io.wondrous.sns.api.tmg.verification.model.FaceMapData

/**
 * data nests a whole FaceMapData, including its optional id fields.
 */
data class TmgLivenessRequest(
    @b_2("provider") private val provider: String,
    @b_2("data") private val data: FaceMapData
)
