/*
 * Turns configured string lists into ordered ToolsMenuItemType lists for the tools menu and the
 * overflow menu, and exposes a flag for whether sorting is enabled. Each getter reads its
 * experiment from the container at call time. Every entry passes through toItemType, which keeps
 * the order and drops entries it cannot map.
 */
package io.wondrous.sns.data.config.internal

import android.annotation.SuppressLint
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.ToolsMenuConfig
import io.wondrous.sns.data.config.ToolsMenuItemType
import io.wondrous.sns.data.experiment.BooleanExperiment
import io.wondrous.sns.data.experiment.StringListExperiment
import io.wondrous.sns.data.experiment.variant.BooleanVariant
import java.util.Collections

@SuppressLint("RestrictedApi")
class TmgToolsMenuConfig(
    private val container: ConfigContainer
) : ToolsMenuConfig {

    /**
     * These experiments are per-instance fields, not companion members. The constructor has no
     * default container, so a caller must supply one.
     */
    private val sortableEnabled =
        BooleanExperiment.create("live.sortableToolsMenu.enabled", BooleanVariant.OFF)

    private val toolsMenuSort =
        StringListExperiment.create("live.sortableToolsMenu.toolsMenuSort", Collections.emptyList())

    private val overflowMenu =
        StringListExperiment.create("live.sortableToolsMenu.overflowMenu", Collections.emptyList())

    override fun isSortableEnabled() = sortableEnabled.isOn(container)

    /**
     * Example: ["vip", "unknownTool", "bouncers"] yields [VIP_STATUS, BOUNCERS]. Duplicates are
     * kept, and an empty or unconfigured list gives an empty ArrayList.
     */
    override fun getToolsMenuSort() =
        toolsMenuSort.getValue(container).mapNotNullTo(arrayListOf()) { it.toItemType() }

    override fun getOverflowMenu() =
        overflowMenu.getValue(container).mapNotNullTo(arrayListOf()) { it.toItemType() }

    companion object {

        /**
         * Matching is exact and case-sensitive. A null, unlisted or differently cased string
         * returns null, which mapNotNullTo then discards. Some keys differ from their enum names,
         * such as "vip" for VIP_STATUS and "editMyDetails" for MY_DETAILS.
         */
        private fun String?.toItemType() = when (this) {
            "bouncers" -> ToolsMenuItemType.BOUNCERS
            "socialMedia" -> ToolsMenuItemType.SOCIAL_MEDIA
            "favorites" -> ToolsMenuItemType.FAVORITES
            "streamerHistory" -> ToolsMenuItemType.STREAMER_HISTORY
            "streamerRank" -> ToolsMenuItemType.STREAMER_RANK
            "topGifters" -> ToolsMenuItemType.TOP_GIFTERS
            "myUserId" -> ToolsMenuItemType.MY_USER_ID
            "termsOfService" -> ToolsMenuItemType.TERMS_OF_SERVICE
            "vip" -> ToolsMenuItemType.VIP_STATUS
            "items" -> ToolsMenuItemType.ITEMS
            "sendFeedback" -> ToolsMenuItemType.SEND_FEEDBACK
            "partnerPolicy" -> ToolsMenuItemType.PARTNER_POLICY
            "overflow" -> ToolsMenuItemType.OVERFLOW
            "challenges" -> ToolsMenuItemType.CHALLENGES
            "blockList" -> ToolsMenuItemType.BLOCK_LIST
            "viewerLevel" -> ToolsMenuItemType.VIEWER_LEVEL
            "scheduleShow" -> ToolsMenuItemType.SCHEDULE_SHOW
            "editMyDetails" -> ToolsMenuItemType.MY_DETAILS
            "myDates" -> ToolsMenuItemType.MY_DATES
            "streamerStats" -> ToolsMenuItemType.STREAMER_STATS
            else -> null
        }

    }
}
