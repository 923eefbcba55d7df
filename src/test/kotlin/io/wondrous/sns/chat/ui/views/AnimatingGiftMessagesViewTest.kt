/*
 * Registers SnsComponent and a Glide image loader on the app's locator and puts an
 * AnimatingGiftMessagesView into a themed host. Gifts are fed in through addMessage with icon URLs
 * from the server started for the test. The test checks the values addMessage returns and the
 * labels and visibility of the view's first two children as the main looper's clock is advanced.
 */
package io.wondrous.sns.chat.ui.views

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.di.SnsComponent
import io.wondrous.sns.imageloader.glide.GlideImageLoader
import io.wondrous.sns.services.AndroidServiceLocator
import io.wondrous.sns.standin.SnsLiveStandInServer
import io.wondrous.sns.startup.StartupTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(AndroidJUnit4::class)
@Config(application = StartupTestApp::class)
class AnimatingGiftMessagesViewTest {

    class HostActivity : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Started with each test instance and closed after the test.
     */
    private val server = SnsLiveStandInServer().start()

    @After
    fun tearDown() = server.close()

    private fun View.label(id: Int) = findViewById<TextView>(id)

    @Test
    fun giftsSentIntoTheStreamShowOneAfterTheOtherAndEqualGiftsStack() {
        val app = ApplicationProvider.getApplicationContext<StartupTestApp>()
        val locator = AndroidServiceLocator.requireFrom(app)
        locator.register(SnsComponent::class.java, SnsComponent(locator))
        locator.register(ImageLoader::class.java, GlideImageLoader(app))
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val view = AnimatingGiftMessagesView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        // Fixes every argument of addMessage except sender, id and name, and returns what
        // addMessage returns.
        fun gift(sender: String, id: String, name: String) = view.addMessage(
            sender, id, null, name, server.fileUrl("$id.png"), false, "exclusive", null, emptySet(), 0, listOf("exclusive")
        )
        // Both children are read once and reused, and later checks find new senders in the same
        // rows.
        val first = view.getChildAt(0)
        val second = view.getChildAt(1)

        // The first rose returns 0. An equal rose sent while it shows returns 2 and sets the first
        // row's multiplier to "x2 ".
        assertEquals(0, gift("Ann", "rose", "a Rose"))
        assertEquals(2, gift("Ann", "rose", "a Rose"))
        assertEquals("Ann", first.label(R.id.lbl_name).text.toString())
        assertEquals("sent a Rose", first.label(R.id.lbl_message).text.toString())
        assertEquals("x2 ", first.label(R.id.lbl_multiplier).text.toString())

        // another gift pushes the rose out; one more waits its turn
        assertEquals(0, gift("Bob", "heart", "a Heart"))
        assertEquals(0, gift("Cy", "star", "a Star"))
        // After 1000 ms the first row is INVISIBLE and the second shows Bob. Cy has not appeared
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(View.INVISIBLE, first.visibility)
        assertEquals(View.VISIBLE, second.visibility)
        assertEquals("Bob", second.label(R.id.lbl_name).text.toString())

        // each message stays up for its display time, then the waiting one follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals("Cy", second.label(R.id.lbl_name).text.toString())
        assertEquals(View.VISIBLE, second.visibility)
    }
}
