/*
 * Lists the nearby failures that can be shown to the user, each holding string resources for a
 * dialog title, a message and a positive button. The two opt-in cases also name a cancel resource
 * for a second button.
 */
package io.wondrous.sns.nextdate.datenight.nearby

import androidx.annotation.StringRes

import de.renmezo.calrivex.R

enum class NearbyErrorType (
    @StringRes val title: Int,
    @StringRes val message: Int,
    @StringRes val positiveBtn: Int,
    @StringRes val negativeBtn: Int = -1

) {
    NOT_OPTED_IN(
        R.string.sns_date_night_nearby_permissions_dialog_title,
        R.string.sns_date_night_nearby_permissions_dialog_message,
        R.string.sns_date_night_nearby_permissions_dialog_show_permissions_btn,
        R.string.sns_cancel
    ),
    /**
     * Same layout as NOT_OPTED_IN, but its positive button resource points to settings rather than
     * to showing the permissions.
     */
    NOT_OPTED_IN_DENIED(
        R.string.sns_date_night_denied_nearby_permission_dialog_title,
        R.string.sns_date_night_denied_nearby_permission_dialog_message,
        R.string.sns_date_night_denied_nearby_permission_dialog_settings_btn,
        R.string.sns_cancel
    ),
    APP_QUOTA_LIMIT_REACHED(
        R.string.sns_date_night_nearby_limit_reached_error_title,
        R.string.sns_date_night_nearby_limit_reached_error_message,
        R.string.sns_btn_ok
    ),
    NETWORK_ERROR(
        R.string.sns_date_night_nearby_network_error_title,
        R.string.sns_date_night_nearby_network_error_message,
        R.string.sns_btn_ok
    );

    companion object
}
