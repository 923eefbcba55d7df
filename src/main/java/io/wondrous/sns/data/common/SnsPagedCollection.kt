/*
 * Pairs one page of items with an optional cursor; covariant in T.
 */
package io.wondrous.sns.data.common

data class SnsPagedCollection<out T> constructor(val items: List<T>, val cursor: String?)
