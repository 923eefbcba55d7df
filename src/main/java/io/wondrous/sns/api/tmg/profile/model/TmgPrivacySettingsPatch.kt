/*
 * Patch that writes showLocation under its JSON's show_location key.
 */
package io.wondrous.sns.api.tmg.profile.model

import io.wondrous.sns.api.tmg.common.JsonPatch

class TmgPrivacySettingsPatch : JsonPatch() {
    var showLocation: Boolean? by booleanField("show_location")
}
