/*
 * Tests the social media list and input screens against a profile repository built as a dynamic
 * proxy over a mutable map from platform to user name. The list reads rows from the map, and the
 * input screen's save and delete write back to it. edit drives the round trip: it taps a row,
 * builds the requested input activity from the captured intent, acts there, and feeds the input's
 * result back to the list. A platform's title is its name in upper case, which is what rows are
 * found by.
 */
package io.wondrous.sns.socialmedia

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import de.calrivex.application.LaunchedApp.settleUntil
import de.renmezo.calrivex.R
import io.reactivex.Completable
import io.reactivex.Observable
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.startup.StartupTestApp
import io.wondrous.sns.streamer.registerStreamerToolsServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The streamer's social media links: the list shows each platform's user name; a row opens the
 * input screen, whose save adds or edits the name and whose delete removes it, and the list shows
 * the change when the input screen returns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class SocialMediaScreensTest {

    /**
     * Insertion order fixes the row order. An empty name means no link; deleting stores an empty
     * name, so the platform's row stays.
     */
    private val names = linkedMapOf("instagram" to "ann.ig", "tiktok" to "")

    private val profiles = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SnsProfileRepository::class.java)) { _, method, args ->
        when (method.name) {
            "getUserId" -> Observable.just("u1")
            "getSocialMedia" -> Observable.fromCallable {
                // The title is the upper-cased platform, for example "instagram" becomes
                // "INSTAGRAM", which row() matches on.
                names.map { (platform, name) -> SocialMediaInfo(platform, name, null, null, platform.uppercase(), null, null) }
            }
            "updateSocialMedia" -> Completable.fromAction { names[args[1] as String] = args[2] as String }
            "deleteSocialMedia" -> Completable.fromAction { names[args[1] as String] = "" }
            else -> throw UnsupportedOperationException(method.name)
        }
    } as SnsProfileRepository

    @Test
    fun linkIsAddedEditedAndRemovedThroughTheInputScreen() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        app.registerStreamerToolsServices("{}", SnsProfileRepository::class.java to profiles)
        val list = Robolectric.buildActivity(SocialMediaActivity::class.java).setup().get()
        // The list loads asynchronously, so the test waits until the first row shows its name.
        assertTrue(settleUntil { list.row("INSTAGRAM")?.userName() == "ann.ig" })

        list.edit("TIKTOK") { input -> input.findViewById<EditText>(R.id.sns_social_media_input_edit_text).setText("ann.tt"); save(input) }
        assertTrue(settleUntil { list.row("TIKTOK")?.userName() == "ann.tt" })

        list.edit("INSTAGRAM") { input -> input.findViewById<EditText>(R.id.sns_social_media_input_edit_text).setText("ann.photos"); save(input) }
        assertTrue(settleUntil { list.row("INSTAGRAM")?.userName() == "ann.photos" })

        list.edit("TIKTOK") { input -> input.findViewById<TextView>(R.id.sns_social_media_input_delete).performClick() }
        assertTrue(settleUntil { list.row("TIKTOK")?.userName() == "" })
        assertEquals(mapOf("instagram" to "ann.photos", "tiktok" to ""), names)
    }

    private fun save(input: Activity) {
        // Save is an options menu item, so it is clicked through the shadow rather than through a
        // view.
        shadowOf(input).clickMenuItem(R.id.menu_save)
    }

    /** Taps the platform's row, brings up the input screen it asks for, acts there and hands its result back. */
    private fun Activity.edit(platform: String, act: (Activity) -> Unit) {
        row(platform)!!.performClick()
        assertTrue(settleUntil { shadowOf(this).peekNextStartedActivityForResult() != null })
        val request = shadowOf(this).nextStartedActivityForResult
        val input = Robolectric.buildActivity(SocialMediaInputActivity::class.java, request.intent).setup().get()
        // The condition is never true, so this only lets the input screen settle for 500 ms before
        // acting.
        settleUntil(500) { false }
        act(input)
        assertTrue(settleUntil { input.isFinishing })
        // Robolectric does not deliver results between activities, so the input's result code and
        // intent are handed to the list by hand.
        shadowOf(this).receiveResult(request.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
    }

    private fun Activity.row(title: String): View? {
        val rows = findViewById<RecyclerView>(R.id.sns_social_media_recycle_view)
        // Only rows the RecyclerView has laid out are searched; a row that is not laid out gives
        // null.
        return (0 until rows.childCount).map { rows.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.sns_social_media_title).text == title }
    }

    private fun View.userName() = findViewById<TextView>(R.id.sns_social_media_user_name).text.toString()
}
