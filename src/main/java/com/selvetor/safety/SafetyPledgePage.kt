/*
 * Lists the pledge pages, each with an optional image, a title, an optional message and the layout
 * its view inflates. A value of -1 marks an absent image or message.
 */
package com.selvetor.safety

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import de.renmezo.calrivex.R

/**
 * Enum that defines Safety Pledge page content
 */
enum class SafetyPledgePage(
        @DrawableRes val image: Int = -1,
        @StringRes val title: Int,
        @StringRes val message: Int = -1,
        @LayoutRes val layout: Int = R.layout.sns_safety_pledge_page
) {

    /**
     * The only page with no image and its own layout. It keeps the -1 message, which the page view
     * reads only when its layout has a message view.
     */
    INTRO(
            title = R.string.sns_safety_pledge_intro_title,
            layout = R.layout.sns_safety_pledge_intro_page
    ),
    MONEY(
            image = R.drawable.sns_safety_money,
            title = R.string.sns_safety_pledge_dont_send_money_title,
            message = R.string.sns_safety_pledge_dont_send_money_message
    ),
    PERSONAL_INFO(
            image = R.drawable.sns_safety_phone,
            title = R.string.sns_safety_pledge_dont_share_personal_info_title,
            message = R.string.sns_safety_pledge_dont_share_personal_info_message
    ),
    MEET_SAFELY(
            image = R.drawable.sns_safety_contact,
            title = R.string.sns_safety_pledge_meet_safely_title,
            message = R.string.sns_safety_pledge_meet_safely_message
    );

    companion object
}
