/*
 * Joins first and last names into a display name, with No Name standing in for a null or empty
 * first name, so (null, X) gives No Name X.
 */
@file:JvmName("Profiles")
@file:JvmMultifileClass

package io.wondrous.sns.data.model

import java.util.Locale

internal val LOCALE = Locale("und")

internal fun orNoName(it: String?) = if (it.isNullOrEmpty()) "No Name" else it

val Profile.displayName get() = fullName(firstName, lastName)

fun fullName(firstName: String?, lastName: String?) =
        orNoName(firstName).let { if (lastName != null) "$it $lastName" else it }

val defaultLocale get() = LOCALE
