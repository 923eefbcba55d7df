/*
 * Maps settings failures to user messages: each constant pairs a code string, such as
 * "UserNicknameAlreadyTaken", with the string resource to display, and SavingUserException carries
 * one constant along with its cause.
 */
package de.calrivex.user.domain.model

import de.renmezo.calrivex.R

enum class UserSettingsError(val errorCode: String, val errorResId: Int) {
    NICKNAME_ALREADY_TAKEN("UserNicknameAlreadyTaken", R.string.nickname_already_taken),
    WRONG_FORMAT("PatternMismatch", R.string.nickname_must_not_contain_special_characters),
    NICKNAME_TOO_SHORT("MinLengthUnderachieved", R.string.nickname_must_be_this_long),
    NICKNAME_NOT_ALLOWED("UserNicknameNotAllowed", R.string.use_nice_nickname),
    IMAGE_CONTAINS_OFFENSIVE_CONTENT("ImageContainsOffensiveContent", R.string.image_not_allowed),
    UNKNOWN("Unknown", R.string.that_didnt_work)
    ;

    companion object
}
