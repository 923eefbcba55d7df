/*
 * Two video kinds, each with the lower-case type string that video conversion compares with.
 */
package de.renmezo.eve_core.ui.util

enum class VideoContentType(private val type: String) {
    Vod("vod"),
    Live("live")
    ;
    fun getType(): String {
        return type
    }

}
