/*
 * Returns true only when latitude, longitude and maximum distance are all non-null.
 */
@file:JvmName("SnsNextDateGameDataKt")

package io.wondrous.sns.data.model.nextdate

fun SnsNextDateGameData.hasLocationAndDistance() = lat != null && lon != null && maxDistanceInKm != null
