package io.wondrous.sns.data.model

/**
 * The social network a user belongs to, by the name the server gives it (the "network" part of
 * "network:user:id" keys).
 */
data class SnsSocialNetwork(val name: String)
