/*
 * Mutable PATCH-side mirror of TmgLocation; each property is delegated to a JsonPatch field helper
 * matching its type, strings or numbers.
 */
package io.wondrous.sns.api.tmg.profile.model

import io.wondrous.sns.api.tmg.common.JsonPatch

/**
 * PATCH version of [TmgLocation].
 */
class TmgLocationPatch : JsonPatch() {

    var country: String? by stringField()

    var state: String? by stringField()

    var city: String? by stringField()

    var latitude: Double? by numberField()

    var longitude: Double? by numberField()
}
