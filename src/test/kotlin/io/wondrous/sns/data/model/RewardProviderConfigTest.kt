/*
 * Checks how RewardedVideoConfig reads amount, enabled and placements through TmgRewardConfig from
 * a ConfigContainer, here the map-backed MapConfig. Each MapConfig getter returns the map's value
 * when it has the right type and otherwise the given default. Nested maps and lists of maps become
 * child containers, and a missing section becomes an empty container, so an absent config reads as
 * all defaults rather than failing.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.internal.TmgRewardConfig
import io.wondrous.sns.data.model.rewards.RewardedVideoConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The rewards config read from the remote config: how many rewards, whether they are on, and which
 * placement a reward screen uses.
 */
class RewardProviderConfigTest {

    /** A remote config as nested maps, the way the server's JSON nests it. */
    private class MapConfig(private val values: Map<String, Any?>) : ConfigContainer {
        /**
         * A value that is not a list falls back to the default; each list item is turned into a
         * string with toString.
         */
        override fun getStringList(key: String, defaultValue: List<String>) =
            (values[key] as? List<*>)?.map { it.toString() } ?: defaultValue
        override fun getBoolean(key: String, defaultValue: Boolean) = values[key] as? Boolean ?: defaultValue
        /**
         * Any Number is accepted, so an Int stored as 3 reads as 3.0f, and getInt truncates a
         * stored Double.
         */
        override fun getFloat(key: String, defaultValue: Float) = (values[key] as? Number)?.toFloat() ?: defaultValue
        override fun getInt(key: String, defaultValue: Int) = (values[key] as? Number)?.toInt() ?: defaultValue
        override fun getString(key: String, defaultValue: String?) = values[key] as? String ?: defaultValue
        @Suppress("UNCHECKED_CAST")
        override fun getContainer(key: String): ConfigContainer = MapConfig(values[key] as? Map<String, Any?> ?: emptyMap())
        @Suppress("UNCHECKED_CAST")
        override fun getChildContainers(key: String): List<ConfigContainer> =
            (values[key] as? List<Map<String, Any?>>)?.map { MapConfig(it) } ?: emptyList()
    }

    @Test
    fun `placements are found by name and offer type, and amount and enabled are read`() {
        // There are two chat placements, g1 for offerwall and g2 with no offer type, and one menu
        // placement, g3, for video only.
        val config = RewardedVideoConfig(
            TmgRewardConfig(
                MapConfig(
                    mapOf(
                        "amount" to 3,
                        "enabled" to true,
                        "placements" to listOf(
                            mapOf("name" to "chat", "offerType" to "offerwall", "giftId" to "g1"),
                            mapOf("name" to "chat", "giftId" to "g2"),
                            mapOf("name" to "menu", "offerType" to "video", "giftId" to "g3")
                        )
                    )
                )
            )
        )

        assertEquals(3, config.maxRewards)
        assertTrue(config.config.isEnabled())
        // A placement without an offer type counts for any offer type.
        assertEquals("g2", config.findConfig("chat", "video")?.getString("giftId", null))
        // For offerwall, g1 is returned; it is listed first and typed offerwall.
        assertEquals("g1", config.findConfig("chat", "offerwall")?.getString("giftId", null))
        // menu has only a video placement, so offerwall finds nothing there.
        assertNull(config.findConfig("menu", "offerwall"))
    }

    @Test
    fun `a missing rewards config means no rewards`() {
        // Every key is missing, so amount reads as 0, enabled as false, and no placement is found.
        val config = RewardedVideoConfig(TmgRewardConfig(MapConfig(emptyMap())))

        assertEquals(0, config.maxRewards)
        assertFalse(config.config.isEnabled())
        assertNull(config.findConfig("chat", "video"))
    }
}
