/*
 * Registers session-1's next-date and profile repositories, an empty feature list, a profile
 * manager and app specifics in the app's locator. It then launches DatesActivity through
 * Robolectric and reads the names of the attached rows. A long press on the first row must open
 * the confirmation dialog tagged delete_date, and its positive button must remove that date on the
 * server. The final check reads the server's own list of u1's past dates rather than the screen.
 */
package io.wondrous.sns.nextdate

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.android.ConfirmDialogFragment
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.NextDateRepository
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.nextdate.dateshistory.DatesActivity
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.util.DefaultMiniProfileManager
import io.wondrous.sns.util.MiniProfileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The dates history, from the stand-in gateway: the user's past dates, newest first, and removing
 * one after confirming.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class DatesHistoryTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        addUser("u2", "session-2", "Ben")
        addUser("u3", "session-3", "Cleo")
        // The last argument orders the dates. u3's 2_000 above u2's 1_000 is why Cleo's row comes
        // before Ben's.
        addPastDate("u1", "u2", 1_000)
        addPastDate("u1", "u3", 2_000)
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun pastDatesAreListedAndOneIsRemoved() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val data = server.tmgData("session-1")
        // "{}" is the config JSON, and each pair registers an instance under the class the
        // activity looks it up by.
        app.registerStreamerToolsServices("{}",
            NextDateRepository::class.java to data.nextDate(),
            SnsProfileRepository::class.java to data.profile(),
            com.selvetor.sns.features.SnsFeatures::class.java to StaticSnsFeatures(emptyList()),
            MiniProfileManager::class.java to DefaultMiniProfileManager,
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))

        // setup() takes the activity through create, start and resume, so the list begins loading.
        val activity = Robolectric.buildActivity(DatesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.sns_next_date_dates_recycler_view)
        // Only attached children are read, and mapNotNull drops any child without a name view.
        assertTrue(settleUntil { names(list) == listOf("Cleo", "Ben") })

        // Position 0 is Cleo's row, so the date with u3 is the one removed and u2 should remain.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("delete_date") != null })
        // The cast fails if the tagged fragment is another dialog type, and requireDialog throws
        // if it has no dialog.
        val confirm = activity.supportFragmentManager.findFragmentByTag("delete_date") as ConfirmDialogFragment
        (confirm.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting first and then asserting equality makes a failure report the actual list instead
        // of only false.
        assertTrue(settleUntil { server.pastDates("u1") == listOf("u2") })
        assertEquals(listOf("u2"), server.pastDates("u1"))
    }

    /**
     * Reads the name text from each attached row in order, skipping rows that have no name view.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.sns_next_date_user_name)?.text?.toString()
    }
}
