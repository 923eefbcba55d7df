package de.calrivex.onboarding.ui.components

import androidx.compose.runtime.Composable
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.PagerScope
import de.calrivex.onboarding.ui.WelcomeScreenCard

// Pager page content: shows the welcome card for the given page index
@ExperimentalPagerApi
internal object ComposableSingletonsWelcomeScreen {
    /**
     * The index must stay within WelcomeScreenCard.values(), so the pager's page count must match
     * the number of cards.
     */
    val pageContent: @Composable PagerScope.(index: Int) -> Unit = { index ->
        WelcomeCard(WelcomeScreenCard.values()[index])
    }
}
