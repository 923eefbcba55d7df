/*
 * Drives the fans pages end to end under Robolectric. An AppApiServer and a SignedInHome set up a
 * show, four users, economy and leaderboard config, and two broadcasts with gifts. A ViewPager
 * with a FansPagerAdapter is then attached to the opened session, and its two pages are read by
 * walking their view trees for shown text. The second test binds LastWeeksTopFansAdapter on its
 * own, using reflection proxies that answer null. The companion's @BeforeClass hook runs once
 * before either test.
 */
package io.wondrous.sns.fans

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.SnsPillType
import io.wondrous.sns.data.model.SnsTopFansLeaderboardViewer
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.startup.runStartupInitializers
import io.wondrous.sns.ui.MiniProfileDialogFragment
import io.wondrous.sns.ui.adapters.FansPagerAdapter
import io.wondrous.sns.ui.adapters.LastWeeksTopFansAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer
import java.lang.reflect.Proxy

/**
 * A streamer's fans pages in the signed-in app, from the stand-in gateway: this broadcast's fans
 * (its top gifters) and the week's top fans (the streamer's personal diamonds leaderboard, under
 * last week's top three), most diamonds first; a tap on a fan opens the fan's mini profile.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FansPagesTest {

    /**
     * Returns the text of every shown TextView with this id, depth first and in child order, so
     * the list follows the on-screen row order the assertions compare. A hidden view contributes
     * nothing, and so does a TextView with another id.
     */
    private fun View.texts(id: Int): List<String> = when {
        this is TextView && this.id == id && isShown -> listOf(text.toString())
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts(id) }
        else -> emptyList()
    }

    /** One stand-in test only: the live library's Parse client is set up once a process, on the first stand-in. */
    @Test
    fun theBroadcastsAndTheWeeksTopFansAreListedByTheirDiamonds() {
        // The server and the home are each closed by a use block, the inner one first, even when
        // an assertion throws.
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                LaunchedApp.application.runStartupInitializers()
                home.live.apply {
                    // u-1 is the streamer (Ana); the other three only send gifts.
                    listOf("u-1" to "Ana", "u-2" to "Ben", "u-3" to "Cy", "u-4" to "Dee")
                        .forEach { (id, name) -> addUser(id, "session-$id", name) }
                    setConfig(JsonParser.parseString("""{"economy": {"enabled": true, "gifts": {"enabled": true}},
                        "leaderboard": {"previousWeekTopEnabled": true}}""").asJsonObject)
                    // b0 is an earlier broadcast of the same streamer: Dee's 70 diamonds there
                    // count for the week but not for the current broadcast.
                    startBroadcast("u-1", "b0")
                    giftsSent("b0", "u-4", 70)
                    endBroadcast("b0")
                    // b1 stays live and is the broadcast the adapter is given below; Cy's 50 beat
                    // Ben's 30, so page 0 must read Cy, then Ben.
                    startBroadcast("u-1", "b1")
                    mapOf("u-2" to 30L, "u-3" to 50L).forEach { (id, diamonds) -> giftsSent("b1", id, diamonds) }
                }
                val session = home.open("Morning Show")
                // The pager needs a view id: the page fragments' tags are built from it, and
                // page() below looks them up by that tag.
                val pager = ViewPager(session).apply { id = View.generateViewId() }
                session.addContentView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                // "u-1" is the streamer whose fans are listed and "b1" is the broadcast whose
                // gifters fill the first page.
                pager.adapter = FansPagerAdapter(session.supportFragmentManager, "u-1", "fans", "Ana",
                    true, "b1", true, false, false, false)

                // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<position>"
                // form. The result is null until that page's fragment exists and has a view, so
                // callers use safe calls inside the waits.
                fun page(index: Int) = session.supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:$index")?.view

                // this broadcast's fans
                LaunchedApp.settleUntil { page(0)?.texts(R.id.sns_top_gifter_full_name)?.size == 2 }
                // The wait above requires both names first, so this assertion never reads a
                // half-filled list.
                assertEquals(listOf("Cy", "Ben"), page(0)!!.texts(R.id.sns_top_gifter_full_name))

                // the week's top fans, those of the earlier broadcast too
                pager.currentItem = 1
                // Three rows are needed because the week covers b0 as well as b1.
                LaunchedApp.settleUntil { page(1)?.texts(R.id.sns_top_gifter_full_name)?.size == 3 }
                assertEquals(listOf("Dee", "Cy", "Ben"), page(1)!!.texts(R.id.sns_top_gifter_full_name))
                // Totals per fan over the week: Dee 70 from b0, Cy 50 and Ben 30 from b1, so the
                // order is by diamonds, not by broadcast.
                assertEquals(listOf("70", "50", "30"), page(1)!!.texts(R.id.sns_top_gifter_diamonds_count))
                // above them last week's top three
                LaunchedApp.settleUntil { page(1)!!.texts(R.id.sns_name_gold).isNotEmpty() }
                // single() fails if a slot shows no name or more than one, so each of gold, silver
                // and bronze must hold exactly one shown name.
                assertEquals(listOf("Dee", "Cy", "Ben"), listOf(R.id.sns_name_gold, R.id.sns_name_silver, R.id.sns_name_bronze)
                    .map { page(1)!!.texts(it).single() })

                // Throws NoSuchElementException if no shown view on the page reads "Dee".
                val dee = page(1)!!.findViewWithText("Dee")
                (dee.parent as View).let { row -> generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick() }
                // The dialog is found by its TAG; the wait ends only once its view exists, so
                // requireView() below cannot fail.
                LaunchedApp.settleUntil { session.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG)?.view != null }
                val profile = session.supportFragmentManager.findFragmentByTag(MiniProfileDialogFragment.TAG)!!.requireView()
                // The name view is filled in after the profile loads, so the wait uses a prefix
                // match and the exact text is asserted next.
                LaunchedApp.settleUntil { profile.findViewById<TextView>(R.id.sns_mini_profile_name).text.startsWith("Dee") }
                assertEquals("Dee", profile.findViewById<TextView>(R.id.sns_mini_profile_name).text.toString())
            }
        }
    }

    /** A week with one top fan: a tap on the empty silver slot opens no one, a tap on gold opens the fan. */
    @Test
    @Config(application = StartupTestApp::class)
    fun aTapOnAnEmptyTopFanSlotOpensNoOne() {
        // Every method of this proxy returns null. That only works for methods returning objects:
        // one with a primitive return type would throw a NullPointerException when the null is
        // unboxed.
        fun <T> blank(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null })
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val opened = mutableListOf<SnsUserDetails>()
        // Records each fan the adapter reports as clicked, so the count and the identity can be
        // checked.
        val adapter = LastWeeksTopFansAdapter(blank(ImageLoader::class.java), object : LastWeeksTopFansAdapter.OnTopFanClickListener {
            override fun onTopFanClick(snsTopFansLeaderboardViewer: SnsUserDetails) { opened += snsTopFansLeaderboardViewer }
        })
        val fan = blank(SnsUserDetails::class.java)
        // Only the gold fan exists; the silver and bronze slots have no one behind them.
        adapter.setItems(listOf(SnsTopFansLeaderboardViewer(70, fan, SnsPillType.DIAMONDS)))
        // View type 0 at position 0 gives the header holding the gold, silver and bronze slots
        // that are clicked below.
        val header = adapter.createViewHolder(FrameLayout(activity), 0).also { adapter.bindViewHolder(it, 0) }.itemView
        header.findViewById<View>(R.id.sns_item_silver).performClick()
        header.findViewById<View>(R.id.sns_item_gold).performClick()
        assertEquals(1, opened.size)
        // assertSame checks identity: the listener must receive the very SnsUserDetails instance
        // that was put in, not an equal copy.
        assertSame(fan, opened.single())
    }

    /**
     * Returns the first shown TextView whose text equals the argument, searching depth first. A
     * subtree without a match throws, which runCatching turns into null so the next child is
     * tried. firstNotNullOf throws NoSuchElementException when no child matches, including for an
     * empty ViewGroup.
     */
    private fun View.findViewWithText(text: String): View = when {
        this is TextView && this.text.toString() == text && isShown -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOf { runCatching { getChildAt(it).findViewWithText(text) }.getOrNull() }
        else -> throw NoSuchElementException(text)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
