/*
 * Holds the app name, legal-text gravity and optional privacy and terms links; construction throws
 * unless the gravity is vertical.
 */
package io.wondrous.sns.liveonboarding.nue.data

import android.view.Gravity

data class LegalInfo(
    @JvmField val appName: String,
    @JvmField val gravity: Int,
    @JvmField val privacyUrl: String?,
    @JvmField val tosUrl: String?
) {
    init {
        require(Gravity.isVertical(gravity)) { "Legal gravity should be TOP or BOTTOM" }
    }
}
