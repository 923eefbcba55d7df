package io.wondrous.sns.api.parse

import com.parse.ParseObject
import io.wondrous.sns.api.parse.model.ParseSnsChatMessage
import io.wondrous.sns.api.parse.model.ParseSnsGift
import io.wondrous.sns.api.parse.model.ParseSnsParticipant
import io.wondrous.sns.api.parse.model.ParseSnsTagDetails
import io.wondrous.sns.api.parse.model.ParseSnsViewerToken
import io.wondrous.sns.api.parse.model.ParseSocialNetwork

/**
 * What must be done before Parse is initialized.
 */
object ParseSetup {

    /** Registers the Parse object classes of the live library, so queries and results use them. */
    @JvmStatic
    fun prepare() {
        ParseObject.registerSubclass(ParseSocialNetwork::class.java)
        ParseObject.registerSubclass(io.wondrous.sns.api.parse.model.ParseUserDetails::class.java)
        ParseObject.registerSubclass(ParseSnsTagDetails::class.java)
        ParseObject.registerSubclass(ParseSnsViewerToken::class.java)
        ParseObject.registerSubclass(ParseSnsChatMessage::class.java)
        ParseObject.registerSubclass(ParseSnsGift::class.java)
        ParseObject.registerSubclass(ParseSnsParticipant::class.java)
    }
}
