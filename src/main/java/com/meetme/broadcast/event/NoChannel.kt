package com.meetme.broadcast.event

/**
 * Channel request signalling that no channel is requested.
 */
object NoChannel : ChannelRequest()
