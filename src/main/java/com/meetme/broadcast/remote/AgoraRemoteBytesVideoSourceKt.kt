/*
 * Module-internal log tag used by the byte-array video source's debug logging.
 */
package com.meetme.broadcast.remote

internal const val TAG = "RemoteBytesVideoSource"
