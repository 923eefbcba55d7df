/*
 * The first test plays a game through three sessions' repositories. Before any game on b1,
 * getFeature fails with NextDateNotAvailableException. After the start, the only person in line
 * gets no skip offer, and votes from session-3 fill the meter of the contestant on stage. The
 * second test calls the companion's mapHttpException directly with Retrofit HttpExceptions built
 * from error responses. Those whose codes map to Date Night errors are replaced, and anything else
 * is returned as the same instance.
 */
package io.wondrous.sns.nextdate

import io.wondrous.sns.data.exception.nextdate.DateNightDailyCardsLimitException
import io.wondrous.sns.data.exception.nextdate.DateNightUserClaimLimitException
import io.wondrous.sns.data.exception.nextdate.DateNightVerificationException
import io.wondrous.sns.data.exception.nextdate.NextDateNotAvailableException
import io.wondrous.sns.data.nextdate.TmgNextDateRepository.Companion.mapHttpException
import io.wondrous.sns.standin.SnsLiveStandInServer
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * The next-date repository's rules: the love meter of the contestant on stage (a match at 100), the
 * status of a broadcast without a game, the queue's skip-line offer, and the Date Night error codes.
 */
@RunWith(RobolectricTestRunner::class)
class NextDateRulesTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
        addUser("u3", "session-3", "Cleo")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun votesFillTheLoveMeterUntilAMatch() {
        val streamer = server.tmgData("session-1").nextDate()
        val ben = server.tmgData("session-2").nextDate()
        // test().await() blocks until the stream terminates, and single() requires exactly one
        // error.
        assertTrue(ben.getFeature("b1", "u1").test().await().errors().single() is NextDateNotAvailableException)

        val gameId = streamer.startGame("b1", false, false, null, null, false).blockingGet().gameId
        val first = ben.getQueueInfo(gameId, "11", null).blockingGet()
        // As the only one in line, u2 sees position 1 and a skip-line offer of position 0 at price
        // 0.
        assertEquals(listOf(1, 0, 0), listOf(first.positionInQueue, first.skipLine.futurePositionInQueue, first.skipLine.price))
        // Calling "next" puts u2 on stage, which the votes below need.
        streamer.getContestantInfo("next").blockingGet()

        val cleo = server.tmgData("session-3").nextDate()
        // A vote of 60 leaves the meter at 60 with no match. The following 50 brings it to 110,
        // past the 100 that makes a match.
        cleo.requestDate(60, "b1", "u1").blockingAwait()
        val rated = ben.getFeature("b1", "u1").blockingGet()
        assertEquals(listOf(gameId, "u2", 60f, false), listOf(rated.gameData.gameId, rated.contestantData!!.userNetworkId,
            rated.contestantData!!.loveMeterRating, rated.contestantData!!.dateMatch))
        cleo.requestDate(50, "b1", "u1").blockingAwait()
        assertEquals(true, ben.getFeature("b1", "u1").blockingGet().contestantData!!.dateMatch)
    }

    @Test
    fun dateNightCodesBecomeTheirErrorsAndOthersPassUnchanged() {
        // Builds an HttpException for an error response with the given code and a "{}" body.
        fun http(code: Int) = HttpException(Response.error<Any>(code, "{}".toResponseBody()))
        assertTrue(mapHttpException(http(423)) is DateNightVerificationException)
        assertTrue(mapHttpException(http(406)) is DateNightUserClaimLimitException)
        assertTrue(mapHttpException(http(429)) is DateNightDailyCardsLimitException)
        val other = http(500)
        // assertSame proves an unmapped code returns the original exception, not a wrapped copy.
        assertSame(other, mapHttpException(other))
        val offline = IOException("offline")
        // A non-HTTP failure passes through the same way, as the identical instance.
        assertSame(offline, mapHttpException(offline))
    }
}
