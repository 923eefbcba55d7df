/*
 * Fills the text and image property maps from the custom text, sender name and sender image URL
 * under fixed keys.
 */
package io.wondrous.sns.ui.views.lottie

class CustomMediaProperties(
    customText: String,
    userImageUrl: String,
    userName: String
) : MediaProperties() {

    init {
        textProperties["custom_text"] = customText
        textProperties["sender_username"] = userName
        imageProperties["sender_image"] = userImageUrl
    }
}
