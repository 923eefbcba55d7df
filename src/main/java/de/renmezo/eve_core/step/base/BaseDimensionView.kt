/*
 * Contract for a view that draws a list of dimensions.
 */
package de.renmezo.eve_core.step.base

import de.renmezo.eve_core.model.Dimension

interface BaseDimensionView {

    fun showDimensions(dimensions: List<Dimension>)

}
