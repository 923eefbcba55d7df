/*
 * Drives GuestHelper's slot handling under Robolectric by feeding it lists of GuestContentStatus,
 * the way an adapter would. A DiffUtil diff between the old and new statuses is dispatched to the
 * helper's update callback. The helper works over four GuestBroadcasterView slots, a
 * GuestViewModel and an animations view model on fakes whose config never emits. Its surface
 * provider creates and remembers one SurfaceView per stream position. Tests compare the helper's
 * slots with those remembered surfaces, the names and the view ids.
 */
package io.wondrous.sns.broadcast.guest

import android.view.SurfaceView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.test.core.app.ApplicationProvider
import com.meetme.util.time.SnsClock
import com.selvetor.sns.features.SnsFeature
import com.selvetor.sns.features.internal.StaticSnsFeatures
import de.calrivex.vpaas.VPaasAppSpecifics
import io.reactivex.Observable
import de.renmezo.calrivex.R
import io.wondrous.sns.broadcast.BroadcastAnimationsViewModel
import io.wondrous.sns.broadcast.BroadcastMode
import io.wondrous.sns.broadcast.BroadcastSocketLogger
import io.wondrous.sns.broadcast.StreamSurfaceViewProvider
import io.wondrous.sns.broadcast.view.BroadcastModeView
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.model.AppDefinitionData
import io.wondrous.sns.data.model.DataSnsUser
import io.wondrous.sns.data.model.DataSnsUserDetails
import io.wondrous.sns.data.model.Guest
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.tracker.NoopSnsTracker
import io.wondrous.sns.ui.LoFiAnimationMessagePreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy
import tracking.BroadcastTracker

/**
 * The guest slots follow the list of guest statuses: a guest that comes takes a slot with its
 * video and name, slots are numbered in list order, and the slot of a guest that leaves is reset and
 * moved to the end.
 */
@RunWith(RobolectricTestRunner::class)
class GuestHelperTest {

    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * getOrPut hands back the same SurfaceView for a position every time, so tests compare slots
     * with surfaces[10] and so on. Key -1 holds the preview surface.
     */
    private val surfaces = mutableMapOf<Int, SurfaceView>()
    /**
     * Four slots: the views the helper reorders and resets.
     */
    private val views = MutableList(4) { GuestBroadcasterView(context) }

    @Test
    fun slotsFollowTheGuestsInListOrder() {
        val helper = helper()
        // The first argument, 10, matches the guest's uid, and the test expects the slot to show
        // the surface made for position 10.
        val first = GuestContentStatus.Broadcasting(10, guest(10, "Ann"), false)
        val second = GuestContentStatus.Broadcasting(11, guest(11, "Bea"), false)

        show(helper, listOf(first, second))
        assertEquals(listOf(surfaces[10], surfaces[11]), helper.guestViews.take(2).map { it.surfaceView })
        assertEquals(listOf("Ann", "Bea"), helper.guestViews.take(2).map { it.findViewById<TextView>(R.id.sns_guestName).text.toString() })
        // Slot ids follow list order, not the slot objects: the first slot is sns_guest_view and
        // the second is sns_second_guest_view.
        assertEquals(listOf(R.id.sns_guest_view, R.id.sns_second_guest_view), helper.guestViews.take(2).map { it.id })

        // When Ann leaves, Bea's slot moves to the front and takes the first slot's id. Ann's slot
        // loses its surface and goes to the end with the fourth slot's id.
        val leaving = helper.guestViews[0]
        show(helper, listOf(second))
        assertEquals(surfaces[11], helper.guestViews[0].surfaceView)
        assertEquals(R.id.sns_guest_view, helper.guestViews[0].id)
        assertEquals(leaving, helper.guestViews.last())
        assertNull(leaving.surfaceView)
        assertEquals(R.id.sns_fourth_guest_view, leaving.id)
    }

    @Test
    fun twoGuestsLeavingTogetherFreeTheirOwnSlots() {
        val helper = helper()
        val first = GuestContentStatus.Broadcasting(10, guest(10, "Ann"), false)
        val second = GuestContentStatus.Broadcasting(11, guest(11, "Bea"), false)
        val third = GuestContentStatus.Broadcasting(12, guest(12, "Cid"), false)

        show(helper, listOf(first, second, third))
        // Removing the second and third guests at once keeps Ann's slot first with her surface,
        // and all three other slots end up empty.
        val staying = helper.guestViews[0]
        show(helper, listOf(first))
        assertEquals(staying, helper.guestViews[0])
        assertEquals(surfaces[10], helper.guestViews[0].surfaceView)
        assertEquals(listOf(null, null, null), helper.guestViews.drop(1).map { it.surfaceView })
    }

    /**
     * The diff is computed against the helper's current statuses, and the new list is stored
     * before dispatch, so guestStatuses already holds the new list while the updates run.
     */
    private fun show(helper: GuestHelper, statuses: List<GuestContentStatus>) {
        val diff = DiffUtil.calculateDiff(GuestStatusDiffCallback(helper.guestStatuses, statuses))
        helper.guestStatuses = statuses
        diff.dispatchUpdatesTo(helper.updateCallback)
    }

    /**
     * position is uid less 10, so uids 10, 11 and 12 sit at positions 0, 1 and 2.
     */
    private fun guest(uid: Int, name: String) = Guest(
        objectId = "guest-$uid", broadcastId = "b1", viewerId = "viewer-$uid",
        user = DataSnsUserDetails("n$uid", "u$uid", DataSnsUser("u$uid"), SnsSocialNetwork("net"), firstName = name),
        userId = uid, position = uid - 10, isActive = true, isMuted = false
    )

    private fun helper(): GuestHelper {
        // Every config call answers Observable.never, so nothing driven by config emits in these
        // tests.
        val config = fake<ConfigRepository> { _, _ -> Observable.never<Any>() }
        val appSpecifics = VPaasAppSpecifics(context, AppDefinitionData("business", "app", "CalriVex", "1.0"))
        // MULTI_GUEST is the only feature turned on. The four fakes answer null for every call
        // except toString.
        val viewModel = GuestViewModel(
            StaticSnsFeatures(listOf(SnsFeature.MULTI_GUEST)), fake { _, _ -> null }, fake { _, _ -> null }, fake { _, _ -> null }, fake { _, _ -> null },
            BroadcastSocketLogger(fake { _, _ -> null }), BroadcastTracker(NoopSnsTracker()), NoopSnsTracker(), config,
            appSpecifics, GuestAudioVolumeIndicationUseCase(), GuestVipDecorationUseCase(config)
        )
        val animations = BroadcastAnimationsViewModel(
            config, LoFiAnimationMessagePreferenceHelper(context.getSharedPreferences("guest-test", 0), SnsClock())
        )
        val streams = object : StreamSurfaceViewProvider {
            override fun getSurfaceView(position: Int) = surfaces.getOrPut(position) { SurfaceView(context) }
            override fun getPreviewSurfaceView() = surfaces.getOrPut(-1) { SurfaceView(context) }
        }
        // The trailing lambda always reports BroadcastMode.Default as the current mode.
        return GuestHelper(viewModel, views, BroadcastModeView(context), animations, false, appSpecifics, streams) { BroadcastMode.Default }
    }

    /**
     * toString gets a fixed text without reaching answer, and null arguments become an empty
     * array.
     */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            if (method.name == "toString") "fake" else answer(method.name, args ?: emptyArray())
        } as T
}
