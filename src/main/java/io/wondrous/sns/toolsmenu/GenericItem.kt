/*
 * Base class for tools menu entries that show a title, an icon and a navigation route.
 */
package io.wondrous.sns.toolsmenu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

/**
 * quantity defaults to 0; among these subclasses, only Challenges sets it.
 */
open class GenericItem(
    @StringRes val titleStringResource: Int,
    @DrawableRes val iconDrawableResource: Int,
    val navigationRoute: NavigationRoute,
    val quantity: Int = 0
) : ToolsMenuItem()
