/*
 * Lists the kinds of exposed data, each with a private lowercase key; the empty companion allows
 * extensions on Companion.
 */
package de.calrivex.interactions.domain.model

enum class ExposedDataType(private val type: String) {
    LIVE(type = "live"),
    RAFFLE(type = "raffle"),
    VOTES(type = "votes"),
    HOT(type = "hot"),
    NEW(type = "new"),
    AD(type = "ad"),
    TIMER(type = "timer"),
    IMAGE(type = "image");

    companion object
}
