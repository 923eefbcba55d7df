/*
 * Opens a video app for a show, given an optional link and title.
 */
package de.calrivex.videoapps.router

interface VideoAppsRouter {
    fun openZappn(videoAppLink: String?, formatTitle: String?)
    fun openJoyn(videoAppLink: String?, formatTitle: String?)
}
