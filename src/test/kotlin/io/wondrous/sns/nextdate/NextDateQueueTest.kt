package io.wondrous.sns.nextdate

import io.wondrous.sns.standin.SnsLiveStandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The next-date game through the data component's repository and the stand-in gateway: a streamer
 * starts it, viewers join the queue in turn (the second is offered to skip the line), the first is
 * called to the stage and the streamer accepts the date, which both see in their dates history.
 */
@RunWith(RobolectricTestRunner::class)
class NextDateQueueTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
        addUser("u3", "session-3", "Cleo")
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun viewersJoinTheQueueAndTheFirstGetsADate() {
        val streamer = server.tmgData("session-1").nextDate()
        val ben = server.tmgData("session-2").nextDate()
        val cleo = server.tmgData("session-3").nextDate()

        val gameId = streamer.startGame("b1", false, false, null, null, false).blockingGet().gameId
        assertEquals(1, ben.getQueueInfo(gameId, "11", null).blockingGet().positionInQueue)
        val second = cleo.getQueueInfo(gameId, "12", null).blockingGet()
        assertEquals(2, second.positionInQueue)
        assertEquals(1, second.skipLine.futurePositionInQueue)
        assertEquals(2, cleo.getClientStatus("b1").blockingGet().personalNumberInQueue)

        val contestant = streamer.getContestantInfo("next").blockingGet()
        assertEquals(listOf("u2", "11", "1"), listOf(contestant.participantId, contestant.streamClientId, "${contestant.queueCount}"))
        streamer.getAcceptedDate("u2").blockingGet()
        assertEquals(listOf("Ann"), ben.getDatesPage(10, null).blockingGet().list.map { it.userInfo.fullName })
        assertEquals(listOf("u3"), server.nextDateQueue("b1"))
    }
}
