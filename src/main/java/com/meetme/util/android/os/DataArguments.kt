package com.meetme.util.android.os

import android.os.Bundle
import java.io.Serializable

/**
 * Extracts the data argument as serializable from this [Bundle].
 * @receiver Bundle
 * @param T Serializable The type of data set in the result.
 * @return T The serializable data; throws [NullPointerException] if not found.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Serializable> Bundle.getDataArg(): T = getSerializable("data") as T

/**
 * Wraps this serializable data object in a new [Bundle] under the "data" key.
 * @receiver T
 * @return Bundle A new bundle containing the serializable.
 */
fun <T : Serializable> T.withDataArg(): Bundle = Bundle(1).also { bundle -> bundle.putSerializable("data", this) }
