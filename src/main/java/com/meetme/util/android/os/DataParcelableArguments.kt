package com.meetme.util.android.os

import android.os.Bundle
import android.os.Parcelable

/**
 * Extracts the data argument as parcelable from this [Bundle].
 * @receiver Bundle
 * @param T Parcelable The type of data set in the result.
 * @return T The parcelable data; throws [NullPointerException] if not found.
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST")
fun <T : Parcelable> Bundle.getParcelableDataExtra(): T = getParcelable<Parcelable>("data_parcelable") as T

/**
 * Wraps this parcelable data object in a new [Bundle] under the "data_parcelable" key.
 * @receiver T
 * @return Bundle A new bundle containing the parcelable.
 */
fun <T : Parcelable> T.withParcelableDataArg(): Bundle = Bundle(1).also { bundle -> bundle.putParcelable("data_parcelable", this) }
