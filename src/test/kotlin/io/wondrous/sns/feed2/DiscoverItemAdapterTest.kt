/*
 * Builds a DiscoverItemAdapter for a card type, with reflection proxies that throw on any call and
 * a plain SnsTracker. Cards are fed in through its differ, and item counts and view types are read
 * back; the view types are layout resource ids. A second test checks
 * DefaultLiveFeedViewHolder.hasVisibleFlags on a card built from default metadata.
 */
package io.wondrous.sns.feed2

import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.events.model.SnsEventCorrelationInfo
import io.wondrous.sns.data.model.Broadcast
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.VideoMetadata
import io.wondrous.sns.data.model.discover.DiscoverCardType
import io.wondrous.sns.feed2.discover.DiscoverCategoryArgs
import io.wondrous.sns.feed2.model.DiscoverUserVideoFeedItem
import io.wondrous.sns.tracking.SnsTracker
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A discover row (its carousel's adapter): its cards in the card type's layout, then its 'view all' card. */
@RunWith(RobolectricTestRunner::class)
class DiscoverItemAdapterTest {

    @Test
    fun aRowEndsInTheViewAllCardOfItsCardType() {
        val portraits = adapter(DiscoverCardType.MEDIUM_PORTRAIT)
        // The item count is read right after submitting, so this first submission to an empty
        // adapter must already be applied. Two cards plus the view-all card gives 3.
        portraits.differ.submitList(listOf(card("b-1"), card("b-2")))
        assertEquals(3, portraits.itemCount)
        assertEquals(
            listOf(R.layout.sns_live_feed_item_discover_medium_portrait, R.layout.sns_live_feed_item_discover_medium_portrait,
                R.layout.sns_live_feed_item_discover_view_all_rectangle),
            (0 until 3).map(portraits::getItemViewType))

        // an empty circle row is its 'view all' card alone, in the circle's shape
        val circles = adapter(DiscoverCardType.CIRCLE)
        // No list was submitted, so the only item is the view-all card.
        assertEquals(1, circles.itemCount)
        assertEquals(R.layout.sns_live_feed_item_discover_view_all_circle, circles.getItemViewType(0))
    }

    /** A card whose metadata leaves featured mode unset shows no featured decoration. */
    @Test
    fun aPlainCardIsNotDecoratedAsFeatured() {
        assertFalse(DefaultLiveFeedViewHolder.hasVisibleFlags(card("b-1").metadata, LiveFeedViewHolderDefaultConfig(isFeaturedDecorationEnabled = true)))
    }

    /**
     * Any call into the proxies would throw, so these tests only reach code paths that leave them
     * unused.
     */
    private fun adapter(cardType: DiscoverCardType) = DiscoverItemAdapter(cardType, proxy<ImageLoader>(), object : SnsTracker() {},
        LiveFeedViewHolderDefaultConfig(), proxy(), proxy(), DiscoverCategoryArgs("music", "Music", SnsEventCorrelationInfo(null, null)))

    /**
     * Each card's Broadcast uses the id as both object and broadcast id, has no user details, is
     * active with one viewer, and gets metadata built from the id alone.
     */
    private fun card(id: String) = DiscoverUserVideoFeedItem(object : Broadcast {
        override fun getObjectId() = id
        override fun getBroadcastId() = id
        override fun getUserDetails(): SnsUserDetails? = null
        override fun isActive() = true
        override fun getViewersCount() = 1
    }, VideoMetadata.Builder(id).build(), "music")

    private inline fun <reified T> proxy(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> throw UnsupportedOperationException(method.name) } as T
}
