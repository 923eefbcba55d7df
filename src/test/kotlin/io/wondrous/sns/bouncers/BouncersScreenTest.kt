package io.wondrous.sns.bouncers

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import de.calrivex.vpaas.VPaasAppSpecifics
import de.renmezo.calrivex.R
import io.reactivex.Single
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.data.BouncerRepository
import io.wondrous.sns.data.ProfileRepository
import io.wondrous.sns.data.TmgBouncerRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.SnsUser
import io.wondrous.sns.fragment.SnsModalDialogFragment
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import io.wondrous.sns.streamer.standInTmgApi
import io.wondrous.sns.tracking.SnsTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The streamer's bouncers, from the stand-in gateway: the list, and removing a selected bouncer
 * after confirming.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class BouncersScreenTest {

    private val server = SnsLiveStandInServer().start().apply {
        addUser("u1", "session-1", "Ann")
        listOf("u2" to "Ben", "u3" to "Cleo").forEach { (id, name) ->
            addUser(id, "session-$id", name)
            addBouncer("u1", id)
        }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun theStreamerRemovesABouncer() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val api = standInTmgApi(server, "session-1")
        // This current user has the same id as the session the API uses, u1.
        val me = object : SnsUser { override val objectId = "u1" }
        app.registerStreamerToolsServices("{}",
            BouncerRepository::class.java to TmgBouncerRepository(api.relationsApi(), api.profileApi()),
            ProfileRepository::class.java to Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ProfileRepository::class.java)) { _, method, _ ->
                if (method.name != "currentUser") throw UnsupportedOperationException(method.name)
                Single.just(me)
            },
            SnsTracker::class.java to object : SnsTracker() {},
            SnsAppSpecifics::class.java to VPaasAppSpecifics(app, AppDefinitionData("business", "app", "CalriVex", "1.0")))

        val activity = Robolectric.buildActivity(BouncersActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.sns_users_list_recycler_view)
        assertTrue(settleUntil { names(list) == listOf("Ben", "Cleo") })

        // Rows here are selected with a long press, which is what reveals menu_remove.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        assertTrue(settleUntil { activity.findViewById<android.view.View>(R.id.menu_remove) != null })
        activity.findViewById<android.view.View>(R.id.menu_remove).performClick()
        val fragment = activity.fragment
        // The confirm dialog lives in the screen fragment's child fragment manager under
        // "usersList:action", not in the activity's.
        assertTrue(settleUntil { fragment.childFragmentManager.findFragmentByTag("usersList:action") != null })
        val confirm = fragment.childFragmentManager.findFragmentByTag("usersList:action") as SnsModalDialogFragment
        confirm.requireDialog().findViewById<android.view.View>(R.id.sns_modal_dialog_positive_btn).performClick()
        assertTrue(settleUntil { names(list) == listOf("Cleo") })
        // The server must agree with the list: only u3 remains as u1's bouncer.
        assertEquals(listOf("u3"), server.bouncers("u1"))
    }

    /**
     * Reads the names of attached rows in layout order, skipping any child without a name view.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.sns_user_in_list_name)?.text?.toString()
    }
}
