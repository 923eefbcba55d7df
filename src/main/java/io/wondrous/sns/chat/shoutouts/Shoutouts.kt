/*
 * Groups an empty component interface and a module that holds an id constant of zero.
 */
package io.wondrous.sns.chat.shoutouts

class Shoutouts {

    interface Component

    object ShoutoutsModule {
        const val defaultId = 0
    }
}
