package io.wondrous.sns.api.tmg.profile.model

import io.wondrous.sns.api.tmg.common.JsonPatch

/**
 * PATCH version of [TmgLocation].
 */
internal class TmgLocationPatch : JsonPatch() {

    val country by stringField()

    val state by stringField()

    val city by stringField()

    /**
     * The coordinates are numeric fields, while country, state and city are string fields.
     */
    val latitude: Double? by numberField()

    val longitude: Double? by numberField()
}
