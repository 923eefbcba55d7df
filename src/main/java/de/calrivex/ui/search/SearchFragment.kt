/*
 * Hosts a Compose search UI inside a Fragment: the fragment builds a ComposeView that renders
 * SearchScreen, which shows a search bar and, only while the bar reports focus, a tabbed pager of
 * category pages. The focus flag lives in SearchScreen and is written only by the SearchBar
 * callback. Back clears focus while the flag is set. SearchTabs keeps the tab row and the pager in
 * step through one shared pager state, and the SearchCategoryTab order decides both the icons and
 * the pages.
 */
package de.calrivex.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.google.accompanist.pager.ExperimentalPagerApi
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import de.calrivex.coreUi.components.SearchBar
import de.calrivex.ui.search.categoryTabs.SearchCategoryTab
import de.calrivex.ui.search.categoryTabs.screens.ChallengesSearchScreen
import de.calrivex.ui.search.categoryTabs.screens.ChannelsSearchScreen
import de.calrivex.ui.search.categoryTabs.screens.StreamersSearchScreen
import de.calrivex.ui.search.categoryTabs.screens.StreamsSearchScreen
import de.calrivex.ui.theme.spacing
import kotlinx.coroutines.launch

@ExperimentalPagerApi
class SearchFragment : Fragment() {
	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return ComposeView(requireContext()).apply {
			// Ties disposal of the composition to the view tree's lifecycle owner, so the UI is
			// torn down with the fragment's view rather than when the ComposeView is detached.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				SearchScreen()
			}
		}
	}
}

@Composable
@ExperimentalPagerApi
fun SearchScreen(modifier: Modifier = Modifier) {
    // Held with remember, so it survives recomposition but resets to false on a configuration
    // change or when this composable leaves composition.
    var isSearchFocused by remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current

    // Enabled only while focused, so an unfocused back press falls through to the normal back
    // handling instead of being consumed here.
    BackHandler(enabled = isSearchFocused) { focusManager.clearFocus() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The trailing lambda receives a Boolean that becomes isSearchFocused; it is the only
        // place that state is written.
        SearchBar(
            Modifier
                .fillMaxWidth()
                .padding(MaterialTheme.spacing.medium),
            "Search"
        ) { isSearchFocused = it }

        // When focus is lost, SearchTabs leaves composition and its remembered pager state is
        // discarded, so reopening always starts again at page 0.
        if (isSearchFocused) {
            SearchTabs(Modifier.fillMaxSize())
        }
    }
}

@Composable
@ExperimentalPagerApi
fun SearchTabs(modifier: Modifier = Modifier) {
    // values() returns declaration order, so a tab's index is its ordinal and matches the pager
    // page of the same index.
    val tabs = SearchCategoryTab.values()

    val pagerState = rememberPagerState()
    // Reading currentPage during composition makes this recompose on every page change, so a swipe
    // also moves the tab highlight.
    val selectedIndex = pagerState.currentPage

    // Bound to this composition, so a running tab-click animation is cancelled if the tabs leave
    // composition.
    val scope = rememberCoroutineScope()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TabRow(selectedTabIndex = selectedIndex) {
            tabs.forEachIndexed { index, tab ->
                Tab(selected = selectedIndex == index, onClick = {
                    scope.launch { pagerState.animateScrollToPage(index) }
                }, icon = {
                    Icon(
                        imageVector = when (tab) {
                            // Exhaustive over the enum, so adding a constant fails to compile
                            // until an icon is chosen here and a page below.
                            SearchCategoryTab.STREAMS -> Icons.Filled.Star
                            SearchCategoryTab.STREAMERS -> Icons.Filled.Person
                            SearchCategoryTab.CHANNELS -> Icons.Filled.Info
                            SearchCategoryTab.CHALLENGES -> Icons.Filled.Check
                        },
                        contentDescription = null
                    )
                })
            }
        }

        // count equals tabs.size, so page i always maps to tabs[i]; with four constants the pages
        // run 0 to 3.
        HorizontalPager(
            count = tabs.size,
            state = pagerState
        ) { i ->
            when (tabs[i]) {
                SearchCategoryTab.STREAMS -> StreamsSearchScreen()
                SearchCategoryTab.STREAMERS -> StreamersSearchScreen()
                SearchCategoryTab.CHANNELS -> ChannelsSearchScreen()
                SearchCategoryTab.CHALLENGES -> ChallengesSearchScreen()
            }
        }
    }
}
