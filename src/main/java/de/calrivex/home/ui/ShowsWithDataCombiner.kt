package de.calrivex.home.ui

// Combines two lists into one: the first list followed by the elements of the second beyond the first's size.
internal class ShowsWithDataCombiner {
    /**
     * Example: [a, b] and [x, y, z] give [a, b, z]; a shorter second list adds nothing.
     */
    suspend operator fun <T> invoke(firstList: List<T>, secondList: List<T>): List<T> =
        firstList + secondList.drop(firstList.size)
}
