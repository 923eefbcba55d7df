/*
 * Shows a screen with a title bar and a back button above a web view, hosting Compose content
 * inside a Fragment. Callers pass the result of createArguments as the fragment's arguments, and
 * onCreateView reads the title and the page string back out of them, passing the string to
 * HtmlScreen. The back button pops the back stack of the navigation controller found from the
 * ComposeView, so the fragment must sit inside a navigation host.
 */
package de.calrivex.profile.ui.html

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import de.renmezo.calrivex.R
import de.calrivex.coreUi.components.ThemeText
import de.calrivex.ui.theme.CalrivexTheme
import de.calrivex.ui.theme.Theme

class HtmlFragment : Fragment() {
    /**
     * Both arguments are read inside composable lambdas, so a missing one throws
     * IllegalStateException during composition rather than when the view is created.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposing when the view tree lifecycle is destroyed releases the composition along with
        // the fragment's view, even while the fragment itself stays on the back stack.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            CalrivexTheme {
                // System bar padding keeps the top bar and the web view clear of the status and
                // navigation bars.
                Scaffold(modifier = Modifier.systemBarsPadding(), topBar = {
                    TopAppBar(
                        title = {
                            val title = requireArguments().getString(ARG_TITLE)
                                ?: throw IllegalStateException("Missing title argument")
                            ThemeText(title, style = MaterialTheme.typography.h6)
                        },
                        navigationIcon = {
                            IconButton(
                                onClick = {
                                    Navigation.findNavController(this@apply).popBackStack()
                                },
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_black_left_arrow),
                                    contentDescription = stringResource(id = R.string.cd_back_button),
                                )
                            }
                        },
                        backgroundColor = Theme.colors.primary,
                        contentColor = Theme.colors.onPrimary
                    )
                }) {
                    (requireArguments().getString(ARG_HTML_DATA)
                        ?: throw IllegalStateException("Missing html data argument")).also { htmlData ->
                        HtmlScreen(htmlData)
                    }
                }
            }
        }
    }

    companion object {
        private const val ARG_HTML_DATA = "html_data"
        private const val ARG_TITLE = "title"

        /**
         * The url value is stored under the html data key, and HtmlScreen later loads it as a URL;
         * both values are required by onCreateView.
         */
        fun createArguments(url: String, title: String) = bundleOf(
            ARG_HTML_DATA to url,
            ARG_TITLE to title
        )
    }
}
