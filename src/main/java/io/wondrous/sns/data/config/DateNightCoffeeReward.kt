/*
 * Pairs a coffee reward card name with places to visit.
 */
package io.wondrous.sns.data.config

data class DateNightCoffeeReward(
    val cardName: String,
    val placesToVisit: List<String>,
)
