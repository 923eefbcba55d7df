/*
 * Sealed, so a `when` over the two modes needs no else branch.
 */
package io.wondrous.sns.streamersearch

sealed class StreamerSearchMode
