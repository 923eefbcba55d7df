package io.wondrous.sns.data

import io.wondrous.sns.api.tmg.toppicks.TmgTopPicksApi
import io.wondrous.sns.data.tmg.converter.TmgConverter
import parsing.Parser

/**
 * Backs TopPicksRepository; only topPicksApi is kept as a property.
 */
class TmgTopPicksRepository(
    private val topPicksApi: TmgTopPicksApi,
    tmgConverter: TmgConverter,
    parser: Parser
) : TopPicksRepository {

    companion object
}
