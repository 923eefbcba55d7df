/*
 * Lets any view in the voting layout reach shared state through its root view: the theme id and
 * the enclosing VotingUi's mediator.
 */
package de.renmezo.eve_core.voting.ui

import android.view.View
import android.view.ViewGroup
import de.renmezo.calrivex.R
import de.renmezo.eve_core.model.ThemeId

/**
 * Falls back to DEFAULT when the holder view is missing or its tag is not a ThemeId.
 */
internal val View.themeId: ThemeId
    get() = rootView.findViewById<View>(R.id.dummy_theme_id_holder)?.tag as? ThemeId
            ?: ThemeId.DEFAULT

/**
 * The theme id of the voting this view is shown in.
 */
fun View.findThemeId(): ThemeId = themeId

@JvmName("findThemeIdOf")
fun findThemeId(view: View): ThemeId = view.themeId

@JvmName("findUiMediatorOf")
internal fun findUiMediator(view: ViewGroup): VotingUiMediator? = view.findUiMediator()

/**
 * Returns null if voting_ui_parent is absent or no mediator is set, and a parent that is not a
 * VotingUi makes the cast throw.
 */
internal fun ViewGroup.findUiMediator(): VotingUiMediator? =
        ((this.rootView.findViewById<View>(R.id.voting_ui_parent))?.parent as VotingUi?)?.uiMediator
