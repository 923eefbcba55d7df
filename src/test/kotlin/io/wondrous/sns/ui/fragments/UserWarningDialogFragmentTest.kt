/*
 * Checks that a user warning dialog shows its body and returns the warning's acknowledgement data
 * only when the positive button is pressed. HostActivity implements the dialog's click callback
 * and stores the data from a positive click. The show helper builds the dialog from the warning's
 * fields, waits for the fragment transaction and the main looper, and returns the shown
 * AlertDialog. The test shows the dialog twice: first it closes it with the negative button and
 * expects nothing stored, then it accepts and expects the data.
 */
package io.wondrous.sns.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.meetme.util.android.ConfigDialogFragment
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.SnsUserWarning
import io.wondrous.sns.model.UserWarningAcknowledgeData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserWarningDialogFragmentTest {

    /**
     * The dialog's button clicks reach this callback; the second half of the test depends on that.
     */
    class HostActivity : AppCompatActivity(), ConfigDialogFragment.Callback {
        var acknowledged: UserWarningAcknowledgeData? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            // The AppCompat theme is set before super.onCreate, because an AppCompatActivity needs
            // an AppCompat theme when it is created.
            setTheme(R.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }

        override fun onConfigDialogClick(dialog: ConfigDialogFragment, config: ConfigDialogFragment.Config, which: Int) {
            // Only the positive button records anything, so a negative click leaves the field
            // null.
            if (which == DialogInterface.BUTTON_POSITIVE) acknowledged = config.data as UserWarningAcknowledgeData
        }
    }

    private val warning = SnsUserWarning(7, "Warning", "Please keep the chat friendly.", "chat", "msg-42", "language")

    private fun show(activity: HostActivity): AlertDialog {
        UserWarningDialogFragment.Builder()
            .setTitle(warning.title)
            .setMessage(warning.body)
            .setPositiveButton("I understand")
            .setNegativeButton("Close")
            .setData(UserWarningAcknowledgeData(warning.warningId, warning.type, warning.source, warning.referenceId))
            .build()
            .show(activity.supportFragmentManager, "warning")
        // Pending transactions are run first so findFragmentByTag can find the dialog, and the
        // looper is idled so the dialog is showing.
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        return (activity.supportFragmentManager.findFragmentByTag("warning") as UserWarningDialogFragment).dialog as AlertDialog
    }

    @Test
    fun warningIsShownAndOnlyItsAcknowledgementIsSentBack() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        // The same activity hosts both showings; the variable is reassigned to the second dialog.
        var dialog = show(activity)
        assertEquals("Please keep the chat friendly.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertNull(activity.acknowledged)

        dialog = show(activity)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(UserWarningAcknowledgeData(7, "language", "chat", "msg-42"), activity.acknowledged)
        assertFalse(dialog.isShowing)
    }
}
