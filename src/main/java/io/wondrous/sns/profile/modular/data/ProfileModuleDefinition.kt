/*
 * Pairs a module's alias and type with its payload, compared by value.
 */
package io.wondrous.sns.profile.modular.data

data class ProfileModuleDefinition(
    val alias: String,
    val type: String,
    val payload: ProfileModulePayload,
)
