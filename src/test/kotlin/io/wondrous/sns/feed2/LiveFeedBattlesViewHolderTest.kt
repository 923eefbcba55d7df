/*
 * Binds badges onto a real SnsLiveFeedItemView twice: first for a top streamer, then for a private
 * user who is not one. The top streamer badge on the same reused tile must switch from VISIBLE to
 * GONE.
 */
package io.wondrous.sns.feed2

import android.view.View
import androidx.test.core.app.ApplicationProvider
import io.wondrous.sns.data.model.DataSnsUser
import io.wondrous.sns.data.model.DataSnsUserDetails
import io.wondrous.sns.data.model.SnsRelations
import io.wondrous.sns.data.model.SnsSocialNetwork
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.ui.views.SnsLiveFeedItemView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A battle row's battler tiles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class LiveFeedBattlesViewHolderTest {

    @Test
    fun aBattlerWearsTheTopStreamerBadgeWhenATopStreamer() {
        val tile = SnsLiveFeedItemView(ApplicationProvider.getApplicationContext<StartupTestApp>())

        LiveFeedBattlesViewHolder.bindBadges(tile, battler(isTopStreamer = true, isPrivate = false))
        assertEquals(View.VISIBLE, tile.topStreamerBadgeVisibility)

        // The tile is reused, so this checks that binding hides a badge that was shown before, not
        // only that it starts hidden.
        LiveFeedBattlesViewHolder.bindBadges(tile, battler(isTopStreamer = false, isPrivate = true))
        assertEquals(View.GONE, tile.topStreamerBadgeVisibility)
    }

    /**
     * Only isTopStreamer and the privacy flag in the relations vary; the ids and the network are
     * fixed.
     */
    private fun battler(isTopStreamer: Boolean, isPrivate: Boolean) = DataSnsUserDetails("n1", "u1", DataSnsUser("u1"),
        SnsSocialNetwork("net"), relations = SnsRelations(isPrivate = isPrivate), isTopStreamer = isTopStreamer)
}
