package io.wondrous.sns.followers

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import de.calrivex.application.LaunchedApp
import de.calrivex.vpaas.LiveFeedScreens
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsAppSpecifics
import io.wondrous.sns.di.Injector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The favorites screen, as the live library's screens open it (the app's specifics' favorites intent;
 * its openers, the following tab's favorites header and the streamer's tools, aren't reached in the
 * app yet): the following tab lists the users the signed-in user (Kim) follows at the stand-in
 * gateway, and unfollowing one there (long press, unfollow, yes) takes them off the list and the
 * gateway's follows; the followers tab lists who follows Kim.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FavoritesTest : LiveFeedScreens() {

    @Test
    fun theFollowingListShowsTheFollowedUsersAndUnfollowRemovesOne() {
        live.addUser("u-5", "none", "Lu")
        live.follow("u-7", "u-9")
        live.follow("u-7", "u-5")
        live.follow("u-5", "u-7")
        val session = openTheFeed()
        val appSpecifics = Injector.get(session).get(SnsAppSpecifics::class.java)
        session.startActivity(appSpecifics.createFavoritesIntent(session, FavoritesTab.FOLLOWING))
        val favorites = LaunchedApp.startRequested(FavoritesActivity::class.java).get()

        fun names(tab: Class<out AbsFollowersFragment>) = favorites.supportFragmentManager.fragments
            .filterIsInstance<FavoritesFragment>().first().childFragmentManager.fragments
            .firstOrNull(tab::isInstance)?.view?.let(::views).orEmpty().filterIsInstance<TextView>()
            .filter { it.id == R.id.sns_user_item_name }.map { it.text.toString() }.toList()
        assertTrue(LaunchedApp.settleUntil(20_000) { names(FollowingFragment::class.java).sorted() == listOf("Ana", "Lu") })

        views(favorites.window.decorView).filterIsInstance<TextView>().first { it.text == "Ana" }.let { it.parent as View }.performLongClick()
        LaunchedApp.settle()
        // the selection's action mode: unfollow, confirmed
        views(favorites.window.decorView).first { it.id == R.id.sns_menu_unfollow }.performClick()
        LaunchedApp.settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertTrue(LaunchedApp.settleUntil(20_000) { names(FollowingFragment::class.java) == listOf("Lu") })
        assertEquals(listOf("u-5"), live.following("u-7"))

        views(favorites.window.decorView).filterIsInstance<ViewPager>().first().setCurrentItem(0, false)
        assertTrue(LaunchedApp.settleUntil(20_000) { names(FollowersFragment::class.java) == listOf("Lu") })
    }

    @Test
    fun aPullToRefreshShowsLoadingAndNotTheEmptyState() {
        val session = openTheFeed()
        session.startActivity(Injector.get(session).get(SnsAppSpecifics::class.java).createFavoritesIntent(session, FavoritesTab.FOLLOWERS))
        val favorites = LaunchedApp.startRequested(FavoritesActivity::class.java).get()
        val followers = { favorites.supportFragmentManager.fragments.filterIsInstance<FavoritesFragment>().first()
            .childFragmentManager.fragments.filterIsInstance<FollowersFragment>().first() }
        val listShown = { runCatching { followers().multiStateView.contentView.visibility == View.VISIBLE }.getOrDefault(false) }
        assertTrue(LaunchedApp.settleUntil(20_000, listShown))

        followers().multiStateView.onRetry()
        // the flipper's first page is the loading spinner
        assertEquals(0, followers().multiStateView.flipper.displayedChild)
        assertTrue(LaunchedApp.settleUntil(20_000, listShown))
    }
}
