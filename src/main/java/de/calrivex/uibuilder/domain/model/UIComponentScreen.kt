/*
 * Sealed set of screens, each exposing a path string; fixed screens are singletons and
 * format-bound ones build their path from the format id.
 */
package de.calrivex.uibuilder.domain.model

sealed class UIComponentScreen(val path: String) {
    object Home : UIComponentScreen(
        path = "live-home",
    )

    object Channels : UIComponentScreen(
        path = "live-tv-channels",
    )

    /**
     * The path is built once at construction, e.g. formatId "42" gives "detail-page/42".
     */
    data class DetailsPage(
        val formatId: String,
    ) : UIComponentScreen(
        path = "detail-page/$formatId",
    )

    data class CandidatePage(
        val formatId: String,
    ) : UIComponentScreen(
        path = "candidate-page/$formatId",
    )
}
