/*
 * Menu item with the top three gifters in rank order, plus the profile's first name and user id.
 */
package io.wondrous.sns.toolsmenu

import io.wondrous.sns.data.model.TopGifter
import io.wondrous.sns.data.model.userids.TmgUserId

data class TopGifters(
    val first: TopGifter,
    val second: TopGifter,
    val third: TopGifter,
    val firstName: String?,
    @TmgUserId
    val tmgUserId: String
) : ToolsMenuItem()
