/*
 * Name search mode, whose saved entries are chosen user ids.
 */
package io.wondrous.sns.streamersearch

object SearchByNameMode : StreamerSearchMode()
