/*
 * Fills the inherited imageProperties map with the winning image and each wheel image, keyed by
 * position.
 */
package io.wondrous.sns.ui.views.lottie

class MysteryWheelMediaProperties (
     val imageUrls: List<String>,
     winningImageUrl: String
) : MediaProperties() {
    init {
        imageProperties["wheelprize_winninggift"] = winningImageUrl
        imageUrls.forEachIndexed { index, imageUrl ->
            val propertyKey = "wheelprize_%02d".format(index + 1)
            imageProperties[propertyKey] = imageUrl
        }
    }
}
