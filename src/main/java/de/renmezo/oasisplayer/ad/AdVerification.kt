/*
 * Holds one ad verification resource: its URL plus an optional vendor key and optional parameters.
 */
package de.renmezo.oasisplayer.ad

import java.net.URL

data class AdVerification(
    val url: URL,
    val vendorKey: String?,
    val params: String?
) {
    internal companion object
}
