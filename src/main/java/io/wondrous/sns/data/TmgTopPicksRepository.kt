/*
 * Implements TopPicksRepository without defining any members, and keeps neither tmgConverter nor
 * parser as a property.
 */
package io.wondrous.sns.data

import io.wondrous.sns.api.tmg.toppicks.TmgTopPicksApi
import io.wondrous.sns.data.tmg.converter.TmgConverter
import com.google.gson.JsonParser

class TmgTopPicksRepository(
    private val topPicksApi: TmgTopPicksApi,
    tmgConverter: TmgConverter,
    parser: JsonParser
) : TopPicksRepository {

    companion object
}
