/*
 * Checks the congratulations dialog for a viewer's weekly rank. It registers an image loader and
 * an SnsComponent in the test application's service locator, then shows the dialog from a bare
 * AppCompat activity, once for GOLD with a streamer name and once for BRONZE without one. For each
 * case it reads the message text, the single colour span and its colour, and the levels of the
 * level-list drawables. Finally it presses continue and expects the dialog to be gone.
 */
package io.wondrous.sns.ui.fragments

import android.graphics.drawable.LevelListDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.model.BotwRank
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.startup.StartupTestApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The viewer's congratulations on last week's rank among a streamer's top fans: the rank's place
 * in its colour, with the streamer's name when there is one, and the art at the rank's level.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartupTestApp::class)
class BotwCongratsDialogTest {

    private val app = ApplicationProvider.getApplicationContext<StartupTestApp>()

    @Test
    fun theRankIsShownInItsColourWithTheStreamersName() {
        // Both services are registered before any dialog is shown, on the same application the
        // dialog's activity runs in.
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(ImageLoader::class.java, GlideImageLoader(app))
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // Shows a dialog tagged with the rank's name, so it can be looked up later, and idles the
        // main looper so the dialog's view is created before requireView is called.
        fun show(rank: BotwRank, name: String?): BotwCongratsDialogFragment = BotwCongratsDialogFragment().also {
            // The profile URL is passed as null in both cases; only the rank and the optional
            // streamer name vary.
            it.arguments = bundleOf("viewer_botw_rank" to rank, "viewer_profile_url" to null, "streamer_full_name" to name)
            it.show(activity.supportFragmentManager, rank.name)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val gold = show(BotwRank.GOLD, "Ana").requireView()
        val message = gold.findViewById<TextView>(R.id.sns_botw_message).text
        assertEquals("You were #1 among Ana's top fans last week!", message.toString())
        // single() fails unless exactly one foreground colour span is on the message, and that
        // span must cover just "#1".
        val span = (message as Spanned).getSpans(0, message.length, ForegroundColorSpan::class.java).single()
        assertEquals("#1", message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString())
        assertEquals(ContextCompat.getColor(activity, R.color.sns_gold), span.foregroundColor)
        // For GOLD, all three images sit at drawable level 3; for BRONZE the ring is checked at
        // level 1.
        assertEquals(listOf(3, 3, 3), listOf(R.id.sns_botw_decor, R.id.sns_botw_congrats_banner, R.id.sns_botw_ring)
            .map { (gold.findViewById<ImageView>(it).drawable as LevelListDrawable).level })

        val bronze = show(BotwRank.BRONZE, null).requireView()
        // With a null name, the message says "the top fans" instead of a possessive name.
        assertEquals("You were #3 among the top fans last week!", bronze.findViewById<TextView>(R.id.sns_botw_message).text.toString())
        assertEquals(1, (bronze.findViewById<ImageView>(R.id.sns_botw_ring).drawable as LevelListDrawable).level)

        bronze.findViewById<TextView>(R.id.sns_botw_continue).performClick()
        // Idling lets the dismissal run, so the lookup by tag then finds no fragment.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(BotwRank.BRONZE.name))
    }
}
