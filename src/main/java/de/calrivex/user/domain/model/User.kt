/*
 * User profile model in which only email is non-null; EMPTY below is an instance with every
 * nullable field set to null.
 */
package de.calrivex.user.domain.model

import kotlinx.datetime.LocalDate

data class User(
    val firstName: String?,
    val lastName: String?,
    val nickname: String?,
    val email: String,
    val gender: String?,
    val birthDate: LocalDate?,
    val avatarColor: String?,
    val imageUrl: String?,
)

val EMPTY = User(
    firstName = null,
    lastName = null,
    nickname = null,
    email = "",
    gender = null,
    birthDate = null,
    avatarColor = null,
    imageUrl = null
)
