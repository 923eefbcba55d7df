package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2
import io.wondrous.sns.api.tmg.profile.model.TmgProfile

/**
 * A single top pick and its profile. Unlike the answer's flag, liked here is non-null.
 */
data class TmgTopPickedUser(
        @b_2("questionsMatched")
        val questionsMatched: Int,
        @b_2("profile")
        val profile: TmgProfile,

        /**
         * true if user liked this top pick.
         */
        @b_2("liked")
        val liked: Boolean
)
