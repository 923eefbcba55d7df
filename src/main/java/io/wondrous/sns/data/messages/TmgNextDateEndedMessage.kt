package io.wondrous.sns.data.messages

import nextdate.NextDateMessage

/**
 * Has no fields and is a plain class, so equality is by identity.
 */
class TmgNextDateEndedMessage : NextDateMessage()
