/*
 * Describes a next-date user by gender, searched gender, age and an optional location that
 * defaults to null.
 */
package io.wondrous.sns.data.model.nextdate

import android.location.Location
import io.wondrous.sns.data.model.Gender
import io.wondrous.sns.data.model.SearchGender

data class SnsNextDateGameUser(
    val gender: Gender?,
    val searchGender: SearchGender?,
    val age: Int?,
    val location: Location? = null,
)
