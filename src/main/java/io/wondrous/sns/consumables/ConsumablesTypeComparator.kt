package io.wondrous.sns.consumables

import io.wondrous.sns.data.consumables.ConsumablesProduct

import kotlin.comparisons.compareValues

// Orders products of the view model's preferred category before all others
class ConsumablesTypeComparator<T>(private val viewModel: ConsumablesViewModel) : Comparator<T> {
    /**
     * false sorts before true, so products in the preferred category come first. The casts throw
     * if T is not ConsumablesProduct.
     */
    override fun compare(oldItem: T, newItem: T) =
        compareValues(
            (oldItem as ConsumablesProduct).categoryType != viewModel.productsWithCategoryTypeFirst,
            (newItem as ConsumablesProduct).categoryType != viewModel.productsWithCategoryTypeFirst
        )
}
