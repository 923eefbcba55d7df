package com.meetme.util.android.os

import android.os.Bundle
import android.os.Parcelable

/**
 * Reads the parcelable data argument that [withParcelableDataArg] put in this [Bundle].
 */
fun <T : Parcelable> Bundle.getParcelableDataArg(): T = getParcelableDataExtra()

/**
 * Reads the parcelable data argument of [args].
 */
@JvmName("getParcelableDataArgOf")
fun <T : Parcelable> getParcelableDataArg(args: Bundle): T = args.getParcelableDataExtra()
