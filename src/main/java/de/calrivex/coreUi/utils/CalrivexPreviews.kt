package de.calrivex.coreUi.utils

/**
 * This multipreview annotation combines [DevicePreviews] and [FontScalePreviews].
 */
@DevicePreviews
@FontScalePreviews
annotation class CalrivexPreviews
