package io.wondrous.sns.data.di

import android.content.Context
import com.meetme.util.time.SnsClock
import io.wondrous.sns.api.tmg.TmgApi
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.TmgStreamHistoryRepository
import io.wondrous.sns.data.tmg.converter.TmgConverter

/**
 * The repositories served by the gateway (Tmg) backend.
 */
interface TmgDataComponent {

    fun streamHistory(): StreamHistoryRepository
}

/**
 * Creates each repository once, on first use, on the clients of [tmgApi].
 */
class DefaultTmgDataComponent(
    private val tmgApi: TmgApi,
    private val context: Context,
    private val clock: SnsClock = SnsClock()
) : TmgDataComponent {

    private val converter by lazy { TmgConverter(clock, tmgApi.gson()) }

    private val streamHistory by lazy { TmgStreamHistoryRepository(tmgApi.streamHistoryApi(), converter) }

    override fun streamHistory(): StreamHistoryRepository = streamHistory
}
