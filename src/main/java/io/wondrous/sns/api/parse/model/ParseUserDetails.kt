package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A user's details as the Parse server keeps them (names, pictures, location, badges and the
 * user's promotion type), read field by field.
 */
@ParseClassName("SNSUserDetails")
class ParseUserDetails : ParseObject() {

    /** The text of [key]; none where it is missing. */
    fun optString(key: String): String? = getString(key)

    /** The value of [key] as it is stored. */
    fun getValue(key: String): Any? = get(key)

    /** The text of [key]; empty where it is missing. */
    fun getStringValue(key: String): String = getString(key).orEmpty()

    /** How the user is promoted (promoted, promotedNew, topGifter, topStreamer); none for most. */
    fun getPromotionType(): String? = getString("promotionType")
}
