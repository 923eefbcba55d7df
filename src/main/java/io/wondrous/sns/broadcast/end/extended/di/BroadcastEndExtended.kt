/*
 * Groups an empty Component interface and an empty BroadcastEndViewerModule object under one
 * class.
 */
package io.wondrous.sns.broadcast.end.extended.di

class BroadcastEndExtended {
    interface Component

    object BroadcastEndViewerModule
}
