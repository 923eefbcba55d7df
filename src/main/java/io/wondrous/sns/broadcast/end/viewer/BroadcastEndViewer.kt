/*
 * Nests an empty module object and a component interface under one broadcast end viewer type.
 */
package io.wondrous.sns.broadcast.end.viewer

interface BroadcastEndViewer {

    object BroadcastEndViewerModule

    interface Component
}
