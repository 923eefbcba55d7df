/*
 * Keys a local view by uid; data-class equality makes equal uids the same key.
 */
package com.meetme.broadcast.render

data class LocalViewKey(val uid: Int) : ViewKey() {
}
