/*
 * Gson model for one top-picked user, with its profile, the number of matched questions, and
 * whether the current user liked this pick.
 */
package io.wondrous.sns.api.tmg.toppicks.response

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.api.tmg.profile.model.TmgProfile

data class TmgTopPickedUser(
        @SerializedName("questionsMatched")
        val questionsMatched: Int,
        @SerializedName("profile")
        val profile: TmgProfile,

        /**
         * true if user liked this top pick.
         */
        @SerializedName("liked")
        val liked: Boolean
)
