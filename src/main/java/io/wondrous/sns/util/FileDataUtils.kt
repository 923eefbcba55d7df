/*
 * Matches lowercase extensions without a dot, case-sensitively, so "PNG" is false; "gif" is
 * counted as video.
 */
package io.wondrous.sns.util

fun String.isImageExtension(): Boolean =
        when (this) {
             "png",
             "jpg",
             "jpeg",
             "bmp" -> true
            else -> false
        }

fun String.isVideoExtension(): Boolean =
        when (this) {
            "mp4",
            "mov",
            "mpeg",
            "avi",
            "gif" -> true
            else -> false
        }
