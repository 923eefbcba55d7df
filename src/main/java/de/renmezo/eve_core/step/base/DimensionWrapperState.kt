/*
 * Pairs a dimension layout type with its dimensions and a flag for showing results.
 */
package de.renmezo.eve_core.step.base

import de.renmezo.eve_core.model.Dimension

data class DimensionWrapperState(
    val type: DimensionType,
    val dimensions: List<Dimension>,
    val showResults: Boolean
)
