/*
 * Holds a design-token JSON response for decoding with kotlinx.serialization, nested as colors,
 * then primary, then the ui and onUi groups, each carrying five state colors as strings. No
 * property has a default, so decoding fails when any of these keys is missing.
 */
package de.calrivex.rubik.api.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiDesignTokensResponse(
    val colors: ApiColorsResponse,
) {
    @Serializable
    data class ApiColorsResponse(
        @SerialName("primary")
        val primaryColors: ApiPrimaryColorsResponse,
    )

    /**
     * Both the ui and onUi groups reuse one shape, so both need the same five state keys.
     */
    @Serializable
    data class ApiPrimaryColorsResponse(
        @SerialName("ui")
        val primaryUiColors: ApiPrimaryUiColorsResponse,
        @SerialName("onUi")
        val primaryOnUiColors: ApiPrimaryUiColorsResponse,
    )

    /**
     * The state names come from the JSON keys, while the strings are stored exactly as received.
     */
    @Serializable
    data class ApiPrimaryUiColorsResponse(
        @SerialName("default")
        val defaultColor: String,
        @SerialName("hover")
        val hoverColor: String,
        @SerialName("pressed")
        val pressedColor: String,
        @SerialName("clicked")
        val clickedColor: String,
        @SerialName("disabled")
        val disabledColor: String,
    )
}
