/*
 * Groups empty nested contracts with a module object holding a zero default constant.
 */
package io.wondrous.sns.leaderboard.fragment

interface Leaderboard {
    interface Component {

    }

    interface Configuration

    object Module {
        const val DEFAULT_VALUE = 0
    }

}
