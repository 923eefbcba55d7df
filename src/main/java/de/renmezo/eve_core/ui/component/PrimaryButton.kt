/*
 * Wraps an inflated MaterialButton in an EveButton and colors it from the DesignSystem theme that
 * findThemeId resolves. The init block inflates the layout before anything reads widgetButton,
 * which is looked up lazily. applyTheme runs again on attach and on every enabled change, so
 * colors follow the current state. The text and icon setters write straight through to the inner
 * button.
 */
package de.renmezo.eve_core.ui.component

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.button.MaterialButton

import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.ui.util.Icons
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.calrivex.R

import timber.log.Timber

import de.renmezo.eve_core.model.ThemeId

class PrimaryButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EveButton(context, attrs, defStyleAttr) {

    /**
     * Resolved on first use, which in init comes after inflateLayout; reading it before the layout
     * is inflated would find no child.
     */
    private val widgetButton by lazy { findViewById<MaterialButton>(R.id.widget_button) }
    /**
     * Construction throws if DesignSystem.instance returns null.
     */
    val designSystem = DesignSystem.instance!!

    init {
        inflateLayout(R.layout.widget_primary_button)
        setupButton(widgetButton)
    }

    fun applyTheme(theme: ThemeId) {
        // Enabled uses the default colors at full emphasis. Disabled falls back to a default color
        // wherever its disabled variant is null, and dims only the background to low emphasis. The
        // icon tint is parsed without any opacity.
        if (isEnabled()) {
            DesignSystem.setTextColor(widgetButton, designSystem.getTheme(theme).styles.button.textColor.prominent.default, designSystem.getTheme(theme).emphasis.full)
            widgetButton.setBackgroundColor(DesignSystem.parseColorWithOpacity(designSystem.getTheme(theme).styles.button.backgroundColor.prominent.default, designSystem.getTheme(theme).emphasis.full))
            widgetButton.iconTint = ColorStateList.valueOf(Color.parseColor(designSystem.getTheme(theme).styles.button.textColor.prominent.default))
        } else {
            DesignSystem.setTextColor(widgetButton, designSystem.getTheme(theme).styles.button.textColor.prominent.disabled ?: designSystem.getTheme(theme).styles.button.textColor.prominent.default, designSystem.getTheme(theme).emphasis.full)
            widgetButton.setBackgroundColor(DesignSystem.parseColorWithOpacity(designSystem.getTheme(theme).styles.button.backgroundColor.prominent.disabled ?: designSystem.getTheme(theme).styles.button.backgroundColor.prominent.default, designSystem.getTheme(theme).emphasis.low))
            widgetButton.iconTint = ColorStateList.valueOf(Color.parseColor(designSystem.getTheme(theme).styles.button.textColor.prominent.disabled ?: designSystem.getTheme(theme).styles.button.textColor.prominent.default))
        }
        // Typography is applied only when labeltext.medium exists; otherwise the button keeps its
        // current text style.
        designSystem.getTheme(theme).styles.labeltext?.medium?.let { DesignSystem.applyTypography(widgetButton, it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyTheme(findThemeId())
    }

    override fun setEnabled(enabled: Boolean) {
        // super runs first so that isEnabled() inside applyTheme already reports the new state.
        super.setEnabled(enabled)
        widgetButton.isEnabled = enabled
        applyTheme(findThemeId())
    }

    fun setIcon(icon: String) {
        // nothing to set for an empty icon name
        if (icon.isEmpty()) {
            return
        }

        // Only IllegalStateException is caught: an invalid name is logged and the previous icon
        // stays, while other exceptions propagate.
        try {
            widgetButton.icon = ResourcesCompat.getDrawable(resources, Icons.getIconResByName(icon), null)
        } catch (e: IllegalStateException) {
            Timber.e("CTA icon name is invalid")
        }
    }

    fun setText(text: String) {
        widgetButton.text = text
    }
}
