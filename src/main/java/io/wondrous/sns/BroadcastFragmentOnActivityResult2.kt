package io.wondrous.sns

import io.wondrous.sns.data.config.BattlesConfig

internal object BroadcastFragmentOnActivityResult2 {
    /**
     * The battle start sound, which the config serves as its battle title. Unchecked cast: an
     * argument that is not a BattlesConfig throws ClassCastException.
     */
    operator fun <T> get(battlesConfig: T): String? {
        return (battlesConfig as BattlesConfig).getBattleTitle()
    }
}
