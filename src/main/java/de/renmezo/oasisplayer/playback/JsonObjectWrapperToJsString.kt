/*
 * Function object that returns a JsonObjectWrapper's JS string, usable as the joinToString
 * transform for logging sources.
 */
package de.renmezo.oasisplayer.playback

import de.renmezo.oasisjsbridge.JsonObjectWrapper

object JsonObjectWrapperToJsString: (JsonObjectWrapper) -> String {
  override fun invoke(p1: JsonObjectWrapper): String {
    return p1.toJsString()
  }
}
