/*
 * Maps scheduled-show HTTP errors to typed exceptions. A 412 body is parsed as a list of limit
 * errors and a 400 body as a list of bad-request errors, both through the shared Gson. A missing
 * body, malformed JSON or any other status returns null, so TmgErrorConverter rethrows the
 * original HttpException.
 */
package io.wondrous.sns.api.tmg.exception.scheduledshows

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter

class TmgScheduledShowsErrorConverter(gson: Gson): TmgErrorConverter(gson) {

    override fun mapException(code: Int, bodyAsString: String?): Exception? =
            when (code) {
                // The all check runs over an exhaustive when that returns true for every constant,
                // so it passes whenever parsing succeeds. An empty errors list also passes,
                // because all on an empty list is true.
                412 -> {
                    bodyAsString?.let {
                        (try {
                            gson.fromJson(it, TmgScheduledShowsLimitExceptions::class.java)
                        } catch (e: JsonSyntaxException) {
                            // Malformed JSON becomes null here, and ?.takeIf then skips the check
                            // and yields null.
                            null
                        })
                                ?.takeIf { payload ->
                                    payload.exceptions.all { scheduledException ->
                                        when (scheduledException.type) {
                                            ScheduledShowsLimitsEnum.DAILY_LIMIT,
                                            ScheduledShowsLimitsEnum.WEEKLY_LIMIT,
                                            ScheduledShowsLimitsEnum.NOT_ELIGIBLE_RANK,
                                            ScheduledShowsLimitsEnum.ALREADY_SCHEDULED -> true
                                        }
                                    }
                                }
                    }
                }
                // Same pattern as 412, but the body is parsed into the bad-request list and its
                // entries are checked against BadRequestEnum.
                400 -> {
                    bodyAsString?.let {
                        (try {
                            gson.fromJson(it, TmgScheduledShowBadRequestException::class.java)
                        } catch (e: JsonSyntaxException) {
                            null
                        })
                                ?.takeIf { payload ->
                                    payload.exceptions.all { scheduledException ->
                                        when (scheduledException.type) {
                                            BadRequestEnum.START_TIME_INVALID,
                                            BadRequestEnum.ADVANCED_SCHEDULING,
                                            BadRequestEnum.NOT_ELIGIBLE_TITLE,
                                            BadRequestEnum.NOT_ELIGIBLE_DESCRIPTION,
                                            BadRequestEnum.START_DATE_INVALID -> true
                                        }
                                    }
                                }
                    }
                }
                else -> {
                    // Statuses such as 409 get no mapping here and are left to the caller's
                    // fallback.
                    null
                }
            }
}
