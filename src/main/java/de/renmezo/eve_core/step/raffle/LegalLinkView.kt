/*
 * Shows one legal link as an underlined label styled from the current theme, and opens that link
 * through the UI mediator when it is tapped.
 */
package de.renmezo.eve_core.step.raffle

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.renmezo.eve_core.ui.designsystem.DesignSystem
import de.renmezo.eve_core.voting.ui.findThemeId
import de.renmezo.eve_core.voting.ui.findUiMediator
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.LegalLink

/**
 * View rendered for legal link inside voting screen
 */
internal class LegalLinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val link by lazy { findViewById<TextView>(R.id.link) }

    init {
        // Creating this view requires DesignSystem.instance to be set, or this line throws.
        val designSystem = DesignSystem.instance!!
        // The layout is inflated before styling so that the lazy link lookup finds the TextView
        // inside it.
        inflate(context, R.layout.widget_legal_link, this)

        val theme = designSystem.getTheme(findThemeId())
        DesignSystem.applyTypography(link, theme.styles.bodytext.tiny)
        DesignSystem.setTextColor(link, theme.styles.modal.textColor.default, theme.emphasis.medium)
    }

    fun setLink(legalLink: LegalLink) {
        val spannableString = SpannableString(legalLink.label)
        // The underline spans the whole label, from index 0 to its length.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        link.text = spannableString
        link.setOnClickListener {
            findUiMediator(this)?.openLegalLink(context, legalLink)
        }
    }
}
