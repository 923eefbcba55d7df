/*
 * Holds text and image properties in maps that keep insertion order.
 */
package io.wondrous.sns.ui.views.lottie

open class MediaProperties {

    val textProperties = linkedMapOf<String, String>()
    val imageProperties = linkedMapOf<String, String>()
}
