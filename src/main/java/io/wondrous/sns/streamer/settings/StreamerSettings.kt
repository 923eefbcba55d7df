/*
 * Holds a DEFAULT constant of zero in Module and an empty Component interface.
 */
package io.wondrous.sns.streamer.settings

interface StreamerSettings {
    object Module {
        const val DEFAULT = 0
    }

    interface Component {

    }
}
