package io.wondrous.sns.api.parse.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A social network whose users the live library knows, as the Parse server lists them; kept in the
 * local data store once the user signed in.
 */
@ParseClassName("SNSSocialNetwork")
class ParseSocialNetwork : ParseObject()
