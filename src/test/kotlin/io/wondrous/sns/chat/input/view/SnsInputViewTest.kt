/*
 * Builds one SnsInputView in a Robolectric activity and drives it through a single sequence of
 * steps: gifts on with empty text, typing, sending, blank text, then a new actions mask. Each step
 * starts from the state the step before it left, so the order of the steps matters.
 */
package io.wondrous.sns.chat.input.view

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat input view's rules: which of the gift and send buttons shows, and what is sent. */
@RunWith(RobolectricTestRunner::class)
class SnsInputViewTest {

    /**
     * Messages passed to onSendMessage.
     */
    private val sent = mutableListOf<String>()

    /**
     * Built with a null attribute set. Every listener callback except onSendMessage does nothing.
     */
    private val view = SnsInputView(Robolectric.buildActivity(Activity::class.java).setup().get(), null).apply {
        inputListener = object : SnsInputView.InputListener {
            override fun onSendMessage(message: String) { sent += message }
            override fun onTextEdited() = Unit
            override fun onGiftsClicked() = Unit
            override fun onHeartTouch(event: MotionEvent) = false
            override fun onOverflowMenuChanged(visibility: Int, rightPos: Int, isAnimated: Boolean) = Unit
            override fun onInputClosed() = Unit
            override fun onShoutoutClicked() = Unit
        }
    }

    @Test
    fun textSwapsTheGiftButtonForTheSendButtonAndBlankTextIsNotSent() {
        view.setGiftsEnabled(true)
        // With gifts enabled and empty text, refreshing shows the gift container and hides send.
        view.updateSendButtons()
        assertEquals(View.VISIBLE, view.giftBtnContainer.visibility)
        assertEquals(View.GONE, view.sendButton.visibility)

        // No refresh is called here, so the swap follows from setting the text itself.
        view.messageInput.setText("hi there")
        assertEquals(View.GONE, view.giftBtnContainer.visibility)
        assertEquals(View.VISIBLE, view.sendButton.visibility)
        // The click sends the text exactly as typed.
        view.sendButton.performClick()
        assertEquals(listOf("hi there"), sent)

        // blank text is cleared, not sent; the gift button shows again unless its mask bit is off
        view.messageInput.setText("   ")
        // Called directly on whitespace-only text, sendMessage sends nothing and empties the
        // field.
        view.sendMessage()
        assertEquals(listOf("hi there"), sent)
        assertEquals("", view.messageInput.text.toString())
        assertEquals(View.VISIBLE, view.giftBtnContainer.visibility)
        view.setActionsVisibleMask(16 or 8 or 4)
        assertEquals(View.GONE, view.giftBtnContainer.visibility)
    }
}
