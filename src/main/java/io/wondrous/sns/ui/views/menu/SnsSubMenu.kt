/*
 * A submenu whose header setters store nothing and only return itself so calls can be chained.
 * Icon changes go to the SnsMenuItem it was built with, and getItem returns that same item.
 */
package io.wondrous.sns.ui.views.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.SubMenu
import android.view.View

internal class SnsSubMenu(context: Context, private val menuItem: SnsMenuItem)
    : SnsMenu(context), SubMenu {

    /**
     * No header is kept, so clearing it has nothing to do.
     */
    override fun clearHeader() {}

    override fun setHeaderIcon(iconRes: Int): SubMenu = this

    override fun setHeaderIcon(icon: Drawable?): SubMenu = this

    override fun setHeaderTitle(titleRes: Int): SubMenu = this

    override fun setHeaderTitle(title: CharSequence?): SubMenu = this

    override fun setHeaderView(view: View?): SubMenu = this

    override fun setIcon(iconRes: Int): SubMenu {
        menuItem.setIcon(iconRes)
        return this
    }

    override fun setIcon(icon: Drawable?): SubMenu {
        menuItem.setIcon(icon)
        return this
    }

    override fun getItem(): MenuItem = menuItem
}
