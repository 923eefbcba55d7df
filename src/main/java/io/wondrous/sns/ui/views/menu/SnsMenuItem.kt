/*
 * Holds one menu entry's state as plain fields so that SnsMenu can build, reorder, show and hide
 * items, and each MenuItem setter returns the same item for chaining. Icons load through
 * AppCompatResources and are tinted by applyIconTint, which runs after each tint change and each
 * non-clearing icon change, so a tint set before or after the icon ends up on it. Shortcut setters
 * lower-case the alphabetic key and normalize modifier states through KeyEvent. Action providers
 * and expand listeners throw UnsupportedOperationException, click listeners and show-as-action
 * flags are dropped, and action views never report as expanded.
 */
package io.wondrous.sns.ui.views.menu

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.ActionProvider
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.MenuItem
import android.view.SubMenu
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

/**
 * SnsMenu writes order directly during reorder and matches itemId in its lookups.
 */
internal class SnsMenuItem(private val context: Context,
                           private val groupId: Int,
                           internal val itemId: Int,
                           internal var order: Int,
                           private var title: CharSequence?): MenuItem {

    /**
     * While null, getTitleCondensed falls back to the full title.
     */
    private var titleCondensed: CharSequence? = null
    /**
     * Set by SnsMenu.addSubMenu after construction; hasSubMenu reports whether it is non-null.
     */
    internal var subMenu: SubMenu? = null
    private var intent: Intent? = null
    private var actionView: View? = null
    /**
     * After tinting, this holds the result of DrawableCompat.wrap and mutate, which may not be the
     * drawable passed to setIcon.
     */
    private var icon: Drawable? = null
    private var contentDescription: CharSequence? = null
    private var tooltipText: CharSequence? = null
    private var iconTintList: ColorStateList? = null

    /**
     * The two flags record whether a tint was requested. Without them, applyIconTint leaves the
     * icon alone. hasIconTint stays true even after a null list, while hasIconTintMode tracks
     * whether the mode is non-null.
     */
    private var iconTintMode: PorterDuff.Mode? = null
    private var hasIconTint = false
    private var hasIconTintMode = false

    /**
     * Both shortcut kinds start as a blank space with Ctrl as the modifier until a setter changes
     * them.
     */
    private var numericShortcut = ' '
    private var numericModifiers = KeyEvent.META_CTRL_ON
    private var alphabeticShortcut = ' '
    private var alphabeticModifiers = KeyEvent.META_CTRL_ON

    private var enabled = true
    private var checked = false
    private var checkable = false
    /**
     * Written both by setVisible and by SnsMenu.reorder; SnsMenu.hasVisibleItems reads it.
     */
    internal var visible = true

    @Suppress("RestrictedApi")
    private fun applyIconTint() {
        icon?.also {
            if (hasIconTint || hasIconTintMode) {
                icon = DrawableCompat.wrap(it).mutate()
                if (hasIconTint) {
                    // A null list passed to setIconTintList reaches this call and is applied as
                    // is.
                    DrawableCompat.setTintList(icon!!, iconTintList)
                }
                if (hasIconTintMode) {
                    // The non-null assertion relies on hasIconTintMode, which is true only when
                    // the stored mode is non-null.
                    DrawableCompat.setTintMode(icon!!, iconTintMode!!)
                }
            }
        }
    }

    /**
     * Action views never expand: both calls report false, as does isActionViewExpanded.
     */
    override fun collapseActionView() = false

    override fun expandActionView() = false

    override fun getActionProvider(): ActionProvider? = null

    override fun getActionView(): View? = actionView

    override fun getAlphabeticModifiers() = alphabeticModifiers

    override fun getAlphabeticShortcut() = alphabeticShortcut

    override fun getContentDescription() = contentDescription

    override fun getGroupId() = groupId

    override fun getIcon() = icon

    override fun getIconTintList() = iconTintList

    override fun getIconTintMode() = iconTintMode

    override fun getIntent(): Intent? = intent

    override fun getItemId() = itemId

    override fun getMenuInfo(): ContextMenu.ContextMenuInfo? = null

    override fun getNumericModifiers() = numericModifiers

    override fun getNumericShortcut() = numericShortcut

    override fun getOrder() = order

    override fun getSubMenu(): SubMenu? = subMenu

    override fun getTitle() = title

    /**
     * Null only when both the condensed and the full title are null.
     */
    override fun getTitleCondensed(): CharSequence? = titleCondensed ?: title

    override fun getTooltipText() = tooltipText

    override fun hasSubMenu() = subMenu != null

    override fun isActionViewExpanded() = false

    override fun isCheckable() = checkable

    override fun isChecked() = checked

    override fun isEnabled() = enabled

    override fun isVisible() = visible

    override fun setActionProvider(provider: ActionProvider?): MenuItem  {
        // Throws for any argument, null included, so no action provider can be attached to this
        // item.
        throw UnsupportedOperationException()
    }

    override fun setActionView(resId: Int): MenuItem  {
        // Inflated with no parent, so the layout root gets no layout parameters from a container.
        actionView = View.inflate(context, resId, null)
        return this
    }

    override fun setActionView(view: View?): MenuItem  {
        actionView = view
        return this
    }

    override fun setAlphabeticShortcut(c: Char): MenuItem  {
        // Alphabetic shortcuts are stored lower-cased, so 'Q' becomes 'q'; numeric ones are stored
        // as given.
        alphabeticShortcut = c.lowercaseChar()
        return this
    }

    override fun setAlphabeticShortcut(c: Char, modifiers: Int): MenuItem  {
        alphabeticShortcut = c.lowercaseChar()
        // normalizeMetaState adds the general modifier bit when only a left or right variant is
        // set.
        alphabeticModifiers = KeyEvent.normalizeMetaState(modifiers)
        return this
    }

    override fun setCheckable(checkable: Boolean): MenuItem  {
        this.checkable = checkable
        return this
    }

    override fun setChecked(checked: Boolean): MenuItem  {
        this.checked = checked
        return this
    }

    override fun setContentDescription(contentDescription: CharSequence?): MenuItem  {
        this.contentDescription = contentDescription
        return this
    }

    override fun setEnabled(enabled: Boolean): MenuItem  {
        this.enabled = enabled
        return this
    }

    /**
     * Any tint requested earlier is applied to the new drawable at once.
     */
    override fun setIcon(drawable: Drawable?): MenuItem  {
        this.icon = drawable
        applyIconTint()
        return this
    }

    override fun setIcon(iconRes: Int): MenuItem  {
        return when {
            // Resource id 0 clears the icon but keeps the tint flags, so a later icon still picks
            // up the stored tint.
            iconRes == 0 -> {
                icon = null
                this
            }
            else -> {
                // Loaded against this item's context, then tinted the same way as a drawable set
                // directly.
                icon = AppCompatResources.getDrawable(context, iconRes)
                applyIconTint()
                this
            }
        }
    }

    override fun setIconTintList(iconTintList: ColorStateList?): MenuItem  {
        this.iconTintList = iconTintList
        // Sets the flag even for a null list, so the next applyIconTint wraps the icon and applies
        // that null list.
        hasIconTint = true
        applyIconTint()
        return this
    }

    override fun setIconTintMode(iconTintMode: PorterDuff.Mode?): MenuItem  {
        this.iconTintMode = iconTintMode
        // A null mode clears the flag, so later calls skip setTintMode and an already tinted icon
        // keeps the mode it had.
        hasIconTintMode = iconTintMode != null
        applyIconTint()
        return this
    }

    override fun setIntent(intent: Intent?): MenuItem  {
        this.intent = intent
        return this
    }

    override fun setNumericShortcut(numericShortcut: Char): MenuItem  {
        this.numericShortcut = numericShortcut
        return this
    }

    override fun setNumericShortcut(numericShortcut: Char, modifiers: Int): MenuItem  {
        this.numericShortcut = numericShortcut
        numericModifiers = KeyEvent.normalizeMetaState(modifiers)
        return this
    }

    override fun setOnActionExpandListener(listener: MenuItem.OnActionExpandListener?): MenuItem  {
        throw UnsupportedOperationException()
    }

    override fun setOnMenuItemClickListener(listener: MenuItem.OnMenuItemClickListener?): MenuItem  {
        // The listener is not stored, so no click reaches it through this item.
        return this
    }

    /**
     * Leaves both modifier states unchanged; only the four-argument overload replaces them.
     */
    override fun setShortcut(numericShortcut: Char, alphabeticShortcut: Char): MenuItem {
        this.numericShortcut = numericShortcut
        this.alphabeticShortcut = alphabeticShortcut.lowercaseChar()
        return this
    }

    override fun setShortcut(numericShortcut: Char, alphabeticShortcut: Char, numericModifiers: Int, alphabeticModifiers: Int): MenuItem {
        this.numericShortcut = numericShortcut
        this.numericModifiers = KeyEvent.normalizeMetaState(numericModifiers)
        this.alphabeticShortcut = alphabeticShortcut.lowercaseChar()
        this.alphabeticModifiers = KeyEvent.normalizeMetaState(alphabeticModifiers)
        return this
    }

    /**
     * Accepted and ignored; the item keeps no record of how it should be shown.
     */
    override fun setShowAsAction(actionEnum: Int) = Unit

    override fun setShowAsActionFlags(actionEnum: Int): MenuItem  {
        return this
    }

    override fun setTitle(title: CharSequence?): MenuItem  {
        this.title = title
        return this
    }

    override fun setTitle(titleRes: Int): MenuItem  {
        // Resolved once when called, through the context's resources, and stored as plain text.
        title = context.resources.getString(titleRes)
        return this
    }

    override fun setTitleCondensed(titleCondensed: CharSequence?): MenuItem  {
        this.titleCondensed = titleCondensed
        return this
    }

    override fun setTooltipText(tooltipText: CharSequence?): MenuItem  {
        this.tooltipText = tooltipText
        return this
    }

    /**
     * SnsMenu.reorder overwrites this flag from its id list, so visibility set here lasts only
     * until the next reorder.
     */
    override fun setVisible(visible: Boolean): MenuItem  {
        this.visible = visible
        return this
    }

    companion object
}
