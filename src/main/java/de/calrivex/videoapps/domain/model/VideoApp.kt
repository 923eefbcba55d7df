/*
 * Lists the supported video apps, each with a display-name string resource.
 */
package de.calrivex.videoapps.domain.model

import androidx.annotation.StringRes
import de.renmezo.calrivex.R

enum class VideoApp(@StringRes val appNameRes: Int) {
    JOYN(R.string.joyn),
    ZAPPN(R.string.zappn)
}
