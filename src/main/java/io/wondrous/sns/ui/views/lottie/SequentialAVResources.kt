/*
 * Turns a video gift product into an ordered list of animation resources, optionally with audio.
 * The chosen option's animations are used when present. Otherwise each category URL becomes an
 * entry, and when sound is on the thumbnail URL is the audio for entry 0 only. The result is null
 * when neither source exists.
 */
@file:JvmName("AnimationMediaKt")

package io.wondrous.sns.ui.views.lottie

import io.wondrous.sns.data.model.VideoGiftProduct

fun VideoGiftProduct.toSequentialAVResources(
    withSound: Boolean,
    option: String?
): ArrayList<SequentialAVResource>? {
    // A null option, an unknown key or missing animations falls through to the categories.
    option
        ?.let { getOptions().options[it] }
        ?.animations
        ?.let {
            return it.mapTo(arrayListOf()) { animation ->
                SequentialAVResource(
                    animation.animation,
                    if (withSound) animation.audio else null
                )
            }
        }

    getCategories()?.let {
        return it.mapIndexedTo(arrayListOf()) { index, url ->
            SequentialAVResource(
                url,
                if (withSound && index == 0) getThumbnailUrl() else null
            )
        }
    }

    return null
}
