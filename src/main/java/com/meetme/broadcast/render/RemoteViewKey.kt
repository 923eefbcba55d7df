/*
 * Keys a remote view by uid and channel, so one uid in two channels gets two cache entries.
 */
package com.meetme.broadcast.render

data class RemoteViewKey(val uid: Int, val channel: String) : ViewKey() {

}
