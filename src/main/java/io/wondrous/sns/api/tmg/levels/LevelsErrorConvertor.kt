/*
 * Maps HTTP error codes from levels requests to exceptions, and only a 503 gets a specific one
 * here.
 */
package io.wondrous.sns.api.tmg.levels

import com.google.gson.Gson
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import io.wondrous.sns.api.tmg.exception.giftorders.TmgServiceUnavailableException

class LevelsErrorConvertor constructor(
    gson: Gson
) : TmgErrorConverter(gson) {

    override fun mapException(code: Int, message: String?): Exception? {
        // A 503 becomes TmgServiceUnavailableException, while any other code, such as 404, yields
        // null from this override.
        return when (code) {
            503 -> TmgServiceUnavailableException()
            else -> null
        }
    }
}
