/*
 * Turns failed poll HTTP responses into typed exceptions by parsing the error body with Gson and
 * keeping the result only when its type field matches the expected case.
 */
package io.wondrous.sns.api.tmg.polls.internal

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import io.wondrous.sns.api.tmg.exception.TmgGuidelineViolationException
import io.wondrous.sns.api.tmg.exception.TmgViolationType
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import io.wondrous.sns.api.tmg.exception.polls.TmgPollVoteException
import io.wondrous.sns.api.tmg.exception.polls.TmgPollVoteExceptionType
import java.net.HttpURLConnection

class PollErrorConverter(gson: Gson) : TmgErrorConverter(gson) {

    override fun mapException(httpCode: Int, responseBody: String?): Exception? {
        // For example, a 403 whose body parses with type VOTE_LIMIT_REACHED becomes a
        // TmgPollVoteException, while any other code, a null body or an unmatched type gives null.
        val voteException = when {
            httpCode == HttpURLConnection.HTTP_BAD_REQUEST && responseBody != null -> {
                // Malformed JSON is caught and treated as no match, so the converter does not
                // throw it.
                val error = try {
                    gson.fromJson(responseBody, TmgGuidelineViolationException::class.java)
                } catch (ignored: JsonSyntaxException) {
                    null
                }
                error?.takeIf { it.type == TmgViolationType.GUIDELINE_VIOLATION }
            }
            httpCode == HttpURLConnection.HTTP_FORBIDDEN && responseBody != null -> {
                val error = try {
                    gson.fromJson(responseBody, TmgPollVoteException::class.java)
                } catch (ignored: JsonSyntaxException) {
                    null
                }
                error?.takeIf { it.type == TmgPollVoteExceptionType.VOTE_LIMIT_REACHED }
            }
            else -> null
        }

        return voteException
    }
}
