/*
 * Adds a SnsDateUser extension that passes the user's age, gender, city, state and country to
 * Users.formatDetailsParts, with a " / " separator and four show flags.
 */
package io.wondrous.sns.nextdate.util

import android.content.Context
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.util.Users

/**
 * The four flags go through unchanged in the order age, gender, location, details.
 */
fun SnsDateUser.formatDateUserLocation(
        context: Context,
        showAge: Boolean, showGender: Boolean, showLocation: Boolean, showDetails: Boolean) =
        Users.formatDetailsParts(context, age, gender, location.city, location.state,
                location.country, " / ", showAge, showGender, showLocation, showDetails)
