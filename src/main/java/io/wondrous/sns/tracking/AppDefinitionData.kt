/*
 * Deprecated data holder implementing AppDefinition with business id, app id, display name and
 * version as plain constructor values, with equality and copying generated from those four fields.
 */
package io.wondrous.sns.tracking

@Deprecated(message = "Deprecated and will be removed", replaceWith = ReplaceWith("AppDefinitionData", imports = ["io.wondrous.sns.data.model.AppDefinitionData"]))
data class AppDefinitionData(
    override val businessId: String,
    override val appId: String,
    override val appDisplayName: String,
    override val appVersion: String
) : io.wondrous.sns.data.model.AppDefinition
