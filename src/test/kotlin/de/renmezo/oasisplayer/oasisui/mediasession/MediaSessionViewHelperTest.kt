/*
 * Checks that MediaSessionViewHelper reports a player's media session through its two callbacks as
 * the ViewPlayerHolder's player is set and cleared. A real OasisPlayer is built with a core
 * provider whose tracking goes to the local feedback endpoint. An OasisMediaSession is set on the
 * player before the holder sees it. The helper is only constructed, and the test observes it
 * purely through the callbacks it was given.
 */
package de.renmezo.oasisplayer.oasisui.mediasession

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import de.renmezo.oasisplayer.config.model.Configuration
import de.renmezo.oasisplayer.config.model.Tracking
import de.renmezo.oasisplayer.oasisui.ViewPlayerHolder
import de.renmezo.oasisplayer.oasisui.servicelocator.ServiceLocator
import de.renmezo.oasisplayer.player_api.OasisEnvironment
import de.renmezo.oasisplayer.player_api.OasisPlayer
import de.renmezo.oasisplayer.player_api.PlayerConfiguration
import de.renmezo.oasisplayer.player_api.environemnt.OasisCoreClientDefaultProvider
import de.renmezo.oasisplayer.standin.PlayerServicesStandIn
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The helper follows the media session of the player that the view's player holder holds.
 */
@RunWith(RobolectricTestRunner::class)
class MediaSessionViewHelperTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val servers = PlayerServicesStandIn()
    private val scope = MainScope()

    @After
    fun tearDown() {
        scope.cancel()
        servers.close()
    }

    @Test
    fun reportsTheSessionOfAnAttachedPlayerAndClearsItOnDetach() {
        val playerConfiguration = PlayerConfiguration("calrivex-test")
        val configuration = Configuration(id = "calrivex-test", tracking = Tracking("calrivex", servers.feedbackUrl))
        val provider = OasisCoreClientDefaultProvider(context, scope, playerConfiguration, 1, configurationProvider = { configuration })
        val player = OasisPlayer(OasisEnvironment(context, scope, playerConfiguration, provider))
        val session = OasisMediaSession(player)
        // This must be set before holder.player, since the helper is expected to report this
        // session as soon as the player arrives.
        player.mediaSession = session
        val holder = ViewPlayerHolder(ServiceLocator())
        val available = mutableListOf<OasisMediaSession>()
        val cleared = mutableListOf<OasisMediaSession>()
        MediaSessionViewHelper(holder, { available += it }, { cleared += it })

        holder.player = player
        // Assigning the player reports its session once to the first callback, synchronously with
        // the assignment.
        assertEquals(listOf(session), available)
        holder.player = null
        // Clearing the player hands the same session to the second callback.
        assertEquals(listOf(session), cleared)
    }
}
