/*
 * Holds a list of choices together with the one that is selected.
 */
package io.wondrous.sns.data

data class SingleSelectItems<T>(val items: List<T>, val selected: T)
