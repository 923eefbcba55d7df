package com.sytavio.shazamkit.internal.catalog.shazam.server.model

import ge.b_2

/**
 * uri is nullable; check it before building anything from it.
 */
data class Signature(@field:b_2("uri") val uri: String?)
