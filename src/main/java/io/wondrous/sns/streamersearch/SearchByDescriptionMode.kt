/*
 * Description search mode, whose saved entries are query texts.
 */
package io.wondrous.sns.streamersearch

object SearchByDescriptionMode : StreamerSearchMode()
