/*
 * Wires DateNightDatesViewModel from the server's data component for session-1 and the
 * ConfigRepository registered by registerStreamerToolsServices. Its sessionInfo is set directly
 * instead of being found by a nearby search. One sendGiftCard call must then produce exactly one
 * dialog message, the card's name. It must also leave exactly one sent card on the server, whose
 * fields after the first are the card id, the address and the partner's id.
 */
package io.wondrous.sns.nextdate

import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import de.calrivex.application.LaunchedApp.settleUntil
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.SnsDateUser
import io.wondrous.sns.data.model.SnsLocation
import io.wondrous.sns.data.model.nextdate.SnsDateNightGiftCard
import io.wondrous.sns.data.rx.RxTransformer
import io.wondrous.sns.nextdate.datenight.DateNightDatesViewModel
import io.wondrous.sns.nextdate.datenight.DateNightStatusChecker
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The date night dates: the gift card chosen for the partner met nearby goes to the e-mail address
 * given, and the dates screen is told the card's name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class DateNightGiftCardTest {

    private val server = SnsLiveStandInServer().start().apply { addUser("u1", "session-1", "Ann") }

    @After
    fun tearDown() = server.close()

    @Test
    fun theChosenCardGoesToTheGivenAddress() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        // The !! fails at once if no ConfigRepository was registered.
        val config = app.registerStreamerToolsServices().getService(ConfigRepository::class.java)!!
        val data = server.tmgData("session-1")
        // The view model and its status checker share the same next-date repository from
        // session-1.
        val viewModel = DateNightDatesViewModel(data.nextDate(), DateNightStatusChecker(data.nextDate(), config, SnsClock()),
            data.userInfo(), config, RxTransformer(), de.calrivex.vpaas.VPaasAppSpecifics(app, AppDefinitionData("sns", "sns", "Test", "1")))
        val partner = SnsDateUser("u2", "Ben", null, 30, SnsLocation(), null)
        val card = SnsDateNightGiftCard("card-1", "Coffee House", 25f, "", "")
        // sendGiftCard receives only the address, so the card id and partner id the server records
        // must come from this sessionInfo.
        viewModel.sessionInfo = DateNightDatesViewModel.NearbySessionInfo(0, "claim-1", partner, "nearby-1", true, card)
        val messages = mutableListOf<String>()
        // observeForever needs no lifecycle owner and records every message in order.
        viewModel.dialogMessageStream.observeForever { messages.add(it) }

        viewModel.sendGiftCard("ann@example.com")

        // Comparing with a one-element list also fails if the name is posted twice.
        assertTrue(settleUntil { messages == listOf("Coffee House") })
        // single() fails unless exactly one card was sent, and drop(1) skips the record's first
        // field, which is not checked.
        assertEquals(listOf("card-1", "ann@example.com", "u2"), server.sentGiftCards().single().drop(1))
    }
}
