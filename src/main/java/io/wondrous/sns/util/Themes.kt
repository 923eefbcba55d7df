package io.wondrous.sns.util

import androidx.annotation.StyleRes

/**
 * The live library's theme settings that the host's builder makes for the whole process.
 */
object Themes {

    /**
     * The theme overlay that the library's screens are styled with.
     */
    @StyleRes
    @JvmStatic
    var overlayStyle: Int = 0
}
