/*
 * Opens CustomizableGiftFragment twice on the same session, each time as a new instance with its
 * own callback, after the gift catalog has been loaded. The first instance shows the count for the
 * empty text and the count after typing, and it is dismissed unsent. The second instance must show
 * the same text and send it through the callback as a pair of id and text.
 */
package io.wondrous.sns.chat.input

import android.widget.EditText
import android.widget.TextView
import de.calrivex.application.LaunchedApp
import de.calrivex.home.SignedInHome
import de.renmezo.calrivex.R
import io.wondrous.sns.SnsLive
import io.wondrous.sns.data.GiftsRepository
import io.wondrous.sns.data.model.VideoGiftProduct
import io.wondrous.sns.data.model.gifts.GiftSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.appapi.AppApiServer

/**
 * The customizable gift's text dialog in the signed-in app, opened as the chat input and the guest
 * gift menu open it: the gift's text limit from the stand-in gateway's catalog, the chosen text to
 * the callback, and the unsent draft shown again when the dialog is opened anew.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CustomizableGiftTest {

    @Test
    fun theTextGoesWithTheGiftAndAnUnsentDraftIsKept() {
        AppApiServer().pointTheAppHere().use { api ->
            api.putShow("s1", "Morning Show")
            api.setComponents("live-home", "main", listOf(api.showComponent("s1", "Morning Show")))
            SignedInHome(api).use { home ->
                home.live.addGift("banner", "Banner", 20, customizableMaxLength = 12)
                val session = home.open("Morning Show")
                // blockingFirst waits for the first list of VIDEO gifts, so the catalog is loaded
                // before the fragment, which only gets the id "banner", is shown.
                SnsLive.from(session).component.get(GiftsRepository::class.java).getGifts(GiftSource.VIDEO).blockingFirst()
                // Pairs of product id and gift text, in the order the callback was called.
                val chosen = mutableListOf<Pair<String, String>>()
                // Each call creates a new fragment, so text seen in the second one cannot come
                // from the first instance's view.
                fun open() = CustomizableGiftFragment.newInstance("banner", "b1").apply {
                    callback = object : CustomizableGiftFragment.Callback {
                        override fun onGiftSelected(product: VideoGiftProduct, giftText: String) {
                            chosen += product.id to giftText
                        }
                    }
                    show(session.supportFragmentManager, "CustomizableGiftFragment")
                    // show() is asynchronous, so the helper waits until the view exists.
                    LaunchedApp.settleUntil { view != null }
                }

                val first = open()
                val label = first.requireView().findViewById<TextView>(R.id.gift_remaining_char_label)
                // With empty text all 12 characters remain, and send starts disabled.
                assertEquals("12", label.text.toString())
                assertFalse(first.requireView().findViewById<android.view.View>(R.id.send_gift).isEnabled)
                first.requireView().findViewById<EditText>(R.id.gift_text).setText("Happy day")
                // "Happy day" has 9 characters, so 12 − 9 = 3 remain.
                assertEquals("3", label.text.toString())
                first.dismiss()
                // Gives the dismissal time to finish before the fragment is opened again.
                LaunchedApp.settle(300)

                val second = open()
                assertEquals("Happy day", second.requireView().findViewById<EditText>(R.id.gift_text).text.toString())
                // The restored draft counts as text, so send is enabled without any typing.
                assertTrue(second.requireView().findViewById<android.view.View>(R.id.send_gift).isEnabled)
                second.requireView().findViewById<android.view.View>(R.id.send_gift).performClick()
                // The callback has already fired by the time performClick returns.
                assertEquals(listOf("banner" to "Happy day"), chosen)
            }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun countryCheck() {
            SignedInHome.pointTheCountryCheckHere()
        }
    }
}
