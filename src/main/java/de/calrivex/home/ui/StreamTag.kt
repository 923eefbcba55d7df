/*
 * Models a tag as an id and text that can be kept in Compose saved state as a string array.
 */
package de.calrivex.home.ui

import androidx.compose.runtime.saveable.Saver

data class StreamTag(
    val id: String,
    val text: String
) {
    companion object {
        val STREAM_TAG_SAVER = Saver<StreamTag?, Array<String>>(
            save = {
                if (it != null) arrayOf(it.id, it.text) else arrayOf()
            },
            restore = {
                it.toList().takeIf {
                    // An empty array, which is what a null tag saves as, restores to null;
                    // otherwise index 0 is the id and 1 the text.
                    it.isNotEmpty()
                }?.let {
                    StreamTag(it[0], it[1])
                }
            }
        )
    }
}
