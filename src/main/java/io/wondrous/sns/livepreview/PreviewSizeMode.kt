/*
 * Two preview length modes, each holding a private lowercase description.
 */
package io.wondrous.sns.livepreview

enum class PreviewSizeMode(private val description: String) {
    MID("mid"),
    LONG("long");
}
