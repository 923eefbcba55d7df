/*
 * Encodes bytes to Base64 on one line, with no inserted line breaks.
 */
@file:JvmName("Base64EncoderImplKt")

package de.calrivex.core.utils.base64encoding

import android.util.Base64

internal fun ByteArray.encodeToBase64() = Base64.encodeToString(
    this,
    Base64.NO_WRAP
)
