package io.wondrous.sns.data.model

/**
 * Value holder for the four app identifiers that AppDefinition declares.
 */
data class AppDefinitionData(
    override val businessId: String,
    override val appId: String,
    override val appDisplayName: String,
    override val appVersion: String
) : AppDefinition
