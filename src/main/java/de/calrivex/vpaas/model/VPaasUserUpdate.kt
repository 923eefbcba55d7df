package de.calrivex.vpaas.model

/**
 * Data class for evaluating the user data to update.
 */
data class VPaasUserUpdate(
    val firstName: String? = null,
    val lastName: String? = null,
    val displayName: String? = null,
    val age: Int? = null,
    val imageUrl: String? = null,
)
