package io.wondrous.sns.blockedusers

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.android.ConfirmDialogFragment
import com.meetme.util.time.SnsClock
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.RelationsRepository
import io.wondrous.sns.data.TmgRelationsRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.tmg.converter.TmgConverter
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.streamer.standInTmgApi
import io.wondrous.sns.ui.views.SnsSearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The streamer's blocked users, from the stand-in gateway: the list, unblocking a selected user
 * after confirming, and searching the list by name (a search that matches no one says so).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class BlockedUsersScreenTest {

    /**
     * Blocks are added in the order u2, u3, u4, which is the order the list is expected to show.
     */
    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        listOf("u2" to "Ben", "u3" to "Cleo", "u4" to "Dan").forEach { (id, name) ->
            addUser(id, "session-$id", name)
            block("u1", id)
        }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theStreamerUnblocksAUserAndSearchesTheRest() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val api = standInTmgApi(server, "session-1")
        // These must be registered before BlockedUsersActivity is built. The JSON enables the
        // search used at the end of the test.
        app.registerStreamerToolsServices("""{"live": {"blockedUsers": {"searchEnabled": true}}}""",
            RelationsRepository::class.java to TmgRelationsRepository(api.relationsApi(), api.profileApi(), TmgConverter(SnsClock(), api.gson())),
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))

        val activity = Robolectric.buildActivity(BlockedUsersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.sns_users_list_recycler_view)
        assertTrue(settleUntil { names(list) == listOf("Ben", "Cleo", "Dan") })

        // Clicking the first row (Ben) selects it, which brings up the unblock action.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(settleUntil { activity.findViewById<android.view.View>(R.id.sns_action_unblock) != null })
        activity.findViewById<android.view.View>(R.id.sns_action_unblock).performClick()
        assertTrue(settleUntil { activity.supportFragmentManager.findFragmentByTag("blockedUsers:unblock") != null })
        // The confirm dialog is found in the activity's fragment manager under
        // "blockedUsers:unblock"; its positive button performs the unblock.
        val confirm = activity.supportFragmentManager.findFragmentByTag("blockedUsers:unblock") as ConfirmDialogFragment
        (confirm.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(settleUntil { names(list) == listOf("Cleo", "Dan") })
        // The server's blocked list for u1 must match what the screen shows.
        assertEquals(listOf("u3", "u4"), server.blocked("u1"))

        shadowOf(activity).clickMenuItem(R.id.menu_search)
        (activity.supportActionBar!!.customView as SnsSearchView).searchView.setQuery("Da", false)
        assertTrue(settleUntil(5_000) { names(list) == listOf("Dan") })
        (activity.supportActionBar!!.customView as SnsSearchView).searchView.setQuery("Zed", false)
        // findViewById may return null before the empty view exists, so the check treats null as
        // not shown.
        assertTrue(settleUntil(5_000) { activity.findViewById<TextView?>(R.id.sns_blocked_users_empty_text)?.isShown == true })
    }

    /**
     * mapNotNull skips attached children that have no name view.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.sns_blocked_user_name)?.text?.toString()
    }
}
