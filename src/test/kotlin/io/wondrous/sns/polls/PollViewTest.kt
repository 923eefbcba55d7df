/*
 * Exercises PollView on its own in a bare AppCompatActivity, with the stream screen's callback
 * holder replaced by a dynamic proxy that records every call as text in calls. The tests build
 * polls with poll(), drive the view directly through showPoll, highlightOption, showResults,
 * bindPoll and reset, then click option views and read labels. They check both the recorded
 * callbacks and the shown texts.
 */
package io.wondrous.sns.polls

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import de.renmezo.calrivex.R
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.data.model.polls.Option
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.polls.widget.SnsPollWidget
import io.wondrous.sns.ui.views.PollView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/**
 * The poll over a stream (PollView with its plain poll): a free poll hands the viewer's taps on
 * as votes until the free votes are used, then as taps on the used-up label; an ended poll names
 * the winner, or the tie.
 */
@RunWith(RobolectricTestRunner::class)
class PollViewTest {

    /**
     * A new list per test, since JUnit creates a new instance for each test method.
     */
    private val calls = mutableListOf<String>()

    /** The stream screen's callbacks: each call is noted by name and its first argument. */
    private val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BroadcastCallbackHolder::class.java)) { _, method, args ->
        calls += listOfNotNull(method.name, args?.firstOrNull()?.toString()).joinToString(" ")
        // A primitive boolean return cannot take null, so such methods get false; all others get
        // null.
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as BroadcastCallbackHolder

    /**
     * The activity is built and set up, and PollView becomes its content view, so findViewById
     * reaches the poll's child views.
     */
    private val pollView = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().let { activity ->
        PollView(activity).also { activity.setContentView(it) }
    }

    /**
     * Two options with scores a and b; cost 0 and a null freeVotes unless given.
     */
    private fun poll(a: Int, b: Int, cost: Int = 0, freeVotes: Int? = null) =
        Poll("p1", "Which song?", 3, listOf(Option(name = "Rock", score = a), Option(name = "Jazz", score = b)),
            costPerVote = cost, userVoteLimit = freeVotes)

    /**
     * Reads the shown text of the child with this id.
     */
    private fun text(id: Int) = pollView.findViewById<TextView>(id).text.toString()

    @Test
    fun aFreePollTakesVotesUntilTheFreeVotesAreUsed() {
        // freeVotes = 1 shows the single free vote in the label.
        assertTrue(pollView.showPoll(poll(0, 0, freeVotes = 1), true, false, 0, callback))
        assertEquals("1 free vote", text(R.id.sns_poll_free_label))

        // A tap on option A reaches the callback as onOptionSelected with OPTION_A.
        pollView.findViewById<View>(R.id.sns_poll_option_a).performClick()
        assertEquals(listOf("onOptionSelected OPTION_A"), calls)

        // Highlighting the voted option uses the one free vote: the label changes, option B's text
        // is disabled, and a tap on B goes to onFreeVotesLabelClicked instead of a vote.
        pollView.highlightOption(SnsPollWidget.VoteOption.OPTION_A.index)
        assertEquals("No free votes left", text(R.id.sns_poll_free_label))
        assertFalse(pollView.findViewById<View>(R.id.sns_poll_option_b_text).isEnabled)
        pollView.findViewById<View>(R.id.sns_poll_option_b).performClick()
        assertEquals("onFreeVotesLabelClicked", calls.last())
    }

    @Test
    fun anEndedPollNamesTheWinnerOrTheTie() {
        pollView.showPoll(poll(0, 0, cost = 5), false, false, 0, callback)
        // Scores 2 and 1 at cost 5 per vote.
        pollView.showResults(poll(2, 1, cost = 5))
        assertEquals("9 diamonds earned", text(R.id.sns_poll_diamonds_earned))
        pollView.bindPoll(poll(2, 1, cost = 5))
        // The leading option has 2 of the 3 votes: 2 / 3 = 66.67%.
        assertEquals("Blue wins with 66.67%", text(R.id.sns_poll_percent))

        // Clears the previous poll before a second one is shown on the same view.
        pollView.reset()
        pollView.showPoll(poll(0, 0, cost = 5), false, false, 0, callback)
        // Equal scores 4 and 4 show the tie message and leave the percent text empty.
        pollView.bindPoll(poll(4, 4, cost = 5))
        assertEquals(View.VISIBLE, pollView.findViewById<View>(R.id.sns_poll_tied_message).visibility)
        assertEquals("", text(R.id.sns_poll_percent))
    }

    @Test
    fun aViewersTapOnAPaidPollIsAVote() {
        // cost = 5 with no free-vote limit: the tap is reported as a plain vote.
        pollView.showPoll(poll(0, 0, cost = 5), true, false, 0, callback)
        pollView.findViewById<View>(R.id.sns_poll_option_a).performClick()
        assertEquals(listOf("onOptionSelected OPTION_A"), calls)
    }
}
