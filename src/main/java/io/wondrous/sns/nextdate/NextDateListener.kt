package io.wondrous.sns.nextdate

import io.wondrous.sns.data.config.NextDateConfig
import io.wondrous.sns.data.model.nextdate.SnsDateNightEventStatus
import io.wondrous.sns.data.model.nextdate.SnsNextDateContestantData

/**
 * The broadcast screen's side of a next date helper: what the game's changes are shown by.
 */
interface NextDateListener {
    fun getNextDateConfig(config: NextDateConfig)

    fun setNextDateEnabled(enabled: Boolean)

    /** The contestant left the stage. */
    fun onContestantEnd(contestant: SnsNextDateContestantData)

    fun setupDateNightDisplay(status: SnsDateNightEventStatus)

    fun setDateNightEnabled(enabled: Boolean)

    /** The name of the contestant with the stream client id, if known. */
    fun getContestantName(streamClientId: String): String?
}
