/*
 * Wraps parsed design data and exposes its colors, emphasis and styles through getters that read
 * designData on every access.
 */
package de.renmezo.eve_core.ui.designsystem

import de.renmezo.eve_core.model.ThemeId

public class Theme(
    theme: DesignDataJson,
    themeId: ThemeId,
) {
    @JvmField
    public val designData: DesignDataJson = theme

    public val colors: DesignDataColorJson
        get() = designData.colors

    public val emphasis: EmphasisJson
        get() = designData.emphasis

    public val styles: StylesJson
        get() = designData.styles
}
