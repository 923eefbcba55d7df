/*
 * Lists each skip-line dialog variant as a fixed set of tag, string resources, request code id and
 * cancel-button flag. A dialog is built from these values. An optional button, hint or request
 * code left at -1 is unset. The variants with and without "UPDATED" share a tag, body, buttons and
 * hint and differ only in their title string.
 */
package io.wondrous.sns.nextdate.viewer

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import de.renmezo.calrivex.R

/**
 * Any value not passed stays -1, which is never a real resource id, so -1 is how an entry leaves a
 * button, hint or request code unset; showCancelBtn defaults to true.
 */
enum class SkipLineDialogType(
        val tag: String,
        @StringRes val title: Int,
        @StringRes val message: Int,
        @StringRes val positiveBtn: Int,
        @StringRes val negativeBtn: Int = -1,
        @StringRes val neutralBtn: Int = -1,
        @StringRes val hint: Int = -1,
        @IdRes val requestCodeId: Int = -1,
        val showCancelBtn: Boolean = true
) {
    /**
     * Offers skip (positive) or keep waiting (negative), with a hint, under the shared skip-line
     * request code id.
     */
    SKIP_LINE("skip_line_dialog",
            R.string.sns_next_date_viewer_skip_line_dialog_title,
            R.string.sns_next_date_viewer_skip_line_dialog_body,
            R.string.sns_next_date_btn_skip_line,
            R.string.sns_next_date_btn_keep_waiting,
            hint = R.string.sns_next_date_viewer_skip_line_hint,
            requestCodeId = R.id.sns_request_nd_skip_line_dialog),
    SKIP_LINE_UPDATED("skip_line_dialog",
            R.string.sns_next_date_viewer_skip_line_updated_dialog_title,
            R.string.sns_next_date_viewer_skip_line_dialog_body,
            R.string.sns_next_date_btn_skip_line,
            R.string.sns_next_date_btn_keep_waiting,
            hint = R.string.sns_next_date_viewer_skip_line_hint,
            requestCodeId = R.id.sns_request_nd_skip_line_dialog),
    /**
     * Leaves negativeBtn at -1 and sets a leave-line neutral button, so the choice is skip or
     * leave rather than skip or keep waiting.
     */
    SKIP_OR_LEAVE_LINE("skip_or_leave_line_dialog",
            R.string.sns_next_date_viewer_skip_line_dialog_title,
            R.string.sns_next_date_viewer_skip_line_dialog_body,
            R.string.sns_next_date_btn_skip_line,
            neutralBtn = R.string.sns_next_date_leave_line_btn,
            hint = R.string.sns_next_date_viewer_skip_line_hint,
            requestCodeId = R.id.sns_request_nd_skip_line_dialog),
    SKIP_OR_LEAVE_LINE_UPDATED("skip_or_leave_line_dialog",
            R.string.sns_next_date_viewer_skip_line_updated_dialog_title,
            R.string.sns_next_date_viewer_skip_line_dialog_body,
            R.string.sns_next_date_btn_skip_line,
            neutralBtn = R.string.sns_next_date_leave_line_btn,
            hint = R.string.sns_next_date_viewer_skip_line_hint,
            requestCodeId = R.id.sns_request_nd_skip_line_dialog),
    /**
     * Has only an OK button, with no hint or request code, and sets showCancelBtn to false.
     */
    SKIP_LINE_CANCELED("skip_canceled_dialog",
            R.string.sns_next_date_skip_canceled_dialog_title,
            R.string.sns_next_date_skip_canceled_dialog_body,
            R.string.sns_btn_ok,
            showCancelBtn = false);

    companion object
}
