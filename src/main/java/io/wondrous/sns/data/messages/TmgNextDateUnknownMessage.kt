package io.wondrous.sns.data.messages

import nextdate.TmgNextDateRealtimeMessage

/**
 * Has no fields of its own; only the base message's state is kept.
 */
class TmgNextDateUnknownMessage(
) : TmgNextDateRealtimeMessage()
